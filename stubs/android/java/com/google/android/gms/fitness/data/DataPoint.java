// Stand-in for Google Play services' DataPoint: a step count (its only field is FIELD_STEPS).
package com.google.android.gms.fitness.data;

public class DataPoint {

    private final int steps;

    public DataPoint(int steps) {
        this.steps = steps;
    }

    public Value getValue(Field field) {
        return new Value(steps);
    }
}
