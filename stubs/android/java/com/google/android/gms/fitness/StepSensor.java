// Stand-in only (no Google Play services counterpart): the phone's step sensor, fed by runs and tests.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class StepSensor {

    private static final List<long[]> SAMPLES = new ArrayList<>();

    private StepSensor() {
    }

    /** Records that the given steps were counted at the given time. */
    public static synchronized void record(long timeMillis, int steps) {
        SAMPLES.add(new long[]{timeMillis, steps});
    }

    public static synchronized void clear() {
        SAMPLES.clear();
    }

    /** The type's data over [start, end): one point with the step sum for step deltas, empty if none. */
    static synchronized DataSet read(DataType type, long start, long end) {
        int sum = 0;
        boolean any = false;
        for (long[] s : SAMPLES) {
            if (s[0] >= start && s[0] < end) {
                sum += (int) s[1];
                any = true;
            }
        }
        return any && type == DataType.TYPE_STEP_COUNT_DELTA ? new DataSet(type, new DataPoint(sum)) : new DataSet(type);
    }
}
