package com.sellenia.coverage;

import java.util.Arrays;

/**
 * The data structure where slot quality information can be
 * stored for rendering.
 * 
 */
public class CoverageValues {

    protected double[] values;
    
    /**
     * Every slot starts as NaN, meaning not calculated.
     */
    protected CoverageValues(int numberOfValues) {
        values = new double[numberOfValues];
        reset();
    }
    
    public void reset() {
        Arrays.fill(values, Double.NaN);
    }

    /**
     * slotID is the array index, so it must be in the range 0 to numberOfValues - 1. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setValue(int slotID, double value) {
        values[slotID] = value;
    }
    
    public double getValue(int slotID) {
        // Note that this may return Double.NaN if the slot has not
        // been calculated or if it's outside the visible area
        return values[slotID];
    }

    

}
