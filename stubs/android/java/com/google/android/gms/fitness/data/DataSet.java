// Stand-in for Google Play services' DataSet: the data points of one data type.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public class DataSet {

    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    public DataSet(DataType dataType, DataPoint... dataPoints) {
        this.dataType = dataType;
        this.dataPoints = Arrays.asList(dataPoints);
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }
}
