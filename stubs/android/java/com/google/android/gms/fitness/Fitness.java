// Stand-in for Google Play services' Fitness: entry point to the recording and history clients and APIs.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

public final class Fitness {

    public static final Api HISTORY_API = new Api();
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
