/*
 * Immutable-reference holder for one timestamped batch of quantity measurements. The count comes
 * from the array length, and index access goes straight to the array. toString renders the time
 * followed by each measurement, e.g. time 5 with measurements a and b gives QMeas(5,a,b).
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;

public class QuantityMeasurementSet implements QuantityMeasurements {
    private long time;
    private QuantityMeasurement[] measurements;

    /**
     * The array is stored as passed, so later changes to it by the caller show through this
     * object.
     */
    public QuantityMeasurementSet(long time, QuantityMeasurement[] measurements) {
        this.time = time;
        this.measurements = measurements;
    }

    public long getTime() {
        return time;
    }

    public int getMeasurementCount() {
        return measurements.length;
    }

    public QuantityMeasurement getMeasurement(int i) {
        return measurements[i];
    }

    public String toString() {
        StringBuffer scan = new StringBuffer();
        scan.append("QMeas(");
        scan.append(time);
        for (int i = 0; i < measurements.length; i++) {
            scan.append(',');
            scan.append(measurements[i]);
        }
        scan.append(')');
        return scan.toString();
    }
}
