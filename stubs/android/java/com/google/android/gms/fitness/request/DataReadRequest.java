// Stand-in for Google Play services' DataReadRequest: a time range and the aggregated types asked for.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final long startMillis;
    private final long endMillis;
    private final List<DataType> aggregated;

    private DataReadRequest(Builder builder) {
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        aggregated = builder.aggregated;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The aggregate output types, in the order asked. */
    public List<DataType> getAggregatedDataTypes() {
        return aggregated;
    }

    public static class Builder {

        private final List<DataType> aggregated = new ArrayList<>();
        private long startMillis;
        private long endMillis;

        /**
         * Keeps only the output type; Google Fit's request also keeps the input type to read.
         */
        public Builder aggregate(DataType inputType, DataType outputType) {
            aggregated.add(outputType);
            return this;
        }

        public Builder aggregate(DataSource source, DataType outputType) {
            aggregated.add(outputType);
            return this;
        }

        /** Ignored: the whole range is one bucket. */
        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Builds without checks, where Google Fit's build() throws on a missing or reversed time
         * range.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
