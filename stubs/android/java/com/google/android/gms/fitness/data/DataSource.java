// Stand-in for Google Play services' DataSource: where data comes from (only described here, never read).
package com.google.android.gms.fitness.data;

public class DataSource {

    public static final int TYPE_DERIVED = 1;

    private DataSource() {
    }

    public static class Builder {

        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setStreamName(String streamName) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
