// Stand-in for Google Play services' Field: the value field of a data point (steps only here).
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field();

    private Field() {
    }
}
