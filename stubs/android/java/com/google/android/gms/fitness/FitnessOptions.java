// Stand-in for Google Play services' FitnessOptions: the Fitness data types an app asks access to.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

public class FitnessOptions {

    private FitnessOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder addDataType(DataType dataType) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
