package com.sellenia.routing;

import com.sellenia.math.util.Marker;

/**
 * Marks the indices with values and tracks the smallest value found.
 *
 */
public class MinimumMarkTracker implements ThresholdCheck {
    private Marker marks;
    private double minimumValue = -70d;

    /**
     * maxSlotNumber sizes the Marker, so marked indices must fit within it.
     */
    public MinimumMarkTracker(double minimumEntry, int maxSlotNumber) {
        marks = new Marker(maxSlotNumber);
        this.minimumValue = minimumEntry;
    }

    /** 
     * Marks every index that has a value and lowers the tracked minimum
     * to the smallest value found (truncated to an integer). 
     */
    public void scan(IndexedItems minimumEntry) {
        for (int i = 0; i < minimumEntry.getCount(); i++) {
            QuantityVector markValues = minimumEntry.getItem(i);
            for (int k = 0; k < markValues.getMarkedCount(); k++) {
                int index = markValues.getMarked(k);
                double newMark = markValues.lookupValue(index);
                // NaN values neither set a mark nor lower the minimum.
                if (Double.isNaN(newMark)) {
                    continue;
                }
                if (!marks.hasMark(index)) {
                    marks.setMark(index);
                }
                if (newMark < this.minimumValue) {
                    // Truncation is toward zero, so -75.6 is stored as -75. The stored minimum can
                    // therefore sit slightly above the smallest value found.
                    this.minimumValue = (int)newMark;
                }
            }
        }
    }

    @Override
    public boolean test(int index) {
        return marks.hasMark(index);
    }

    @Override
    public double getValue() {
        return this.minimumValue;
    }

    
}
