// Stand-in for Google Play services' RecordingClient: subscriptions always succeed (the sensor always records).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;

public class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        return new Task<>(null);
    }
}
