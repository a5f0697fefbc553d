/*
 * Collects measurements and a time, then builds them into one measurement set; reset clears both
 * so the same builder can be reused.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityMeasurements;

import java.util.ArrayList;

public class TimedMeasurementBuilder implements QuantityMeasurementBuilder {

    private long time;
    private ArrayList measurements = new ArrayList();
    /**
     * Tracks whether setTime has run since creation or the last reset, so that a time of 0 can be
     * told apart from no time at all.
     */
    private boolean timeSet = false;

    /** Clear old content. */
    public void reset() {
        // The time goes back to 0 and timeHasBeenSet reports false until setTime is called.
        time = 0L;
        timeSet = false;
        measurements.clear();
    }

    public void setTime(long time) {
        this.time = time;
        this.timeSet = true;
    }

    public void addMeasurement(QuantityMeasurement measurement) {
        measurements.add(measurement);
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.quantity.QuantityMeasurementBuilder#build()
     */
    public QuantityMeasurements build() {
        // Copies the list into a new array, so measurements added after build do not appear in a
        // set already built.
        QuantityMeasurement[] data = (QuantityMeasurement[]) measurements.toArray
                (new QuantityMeasurement[measurements.size()]);
        return new QuantityMeasurementSet
                (time, data);
    }

    public boolean timeHasBeenSet() {
        return timeSet;
    }

}
