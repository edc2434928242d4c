// Stand-in for Google Play services' HistoryApi: aggregated reads of the StepSensor samples, one bucket per request.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryApi {

    HistoryApi() {
    }

    /** One bucket over the request's time range, holding a data set per aggregated type. */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getAggregatedDataTypes()) {
            dataSets.add(StepSensor.read(type, start, end));
        }
        return new PendingResult<>(new DataReadResult(Collections.singletonList(new Bucket(dataSets))));
    }
}
