// Stand-in for Google Play services' DataReadResult: the buckets a history read returns.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public class DataReadResult {

    private final List<Bucket> buckets;

    public DataReadResult(List<Bucket> buckets) {
        this.buckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }
}
