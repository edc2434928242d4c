// Stand-in for Google Play services' HistoryClient: today's total from the StepSensor samples.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;

import java.util.Calendar;

public class HistoryClient {

    HistoryClient() {
    }

    /** The type's total over the current local day. */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DATE, 1);
        return new Task<>(StepSensor.read(dataType, start, day.getTimeInMillis()));
    }
}
