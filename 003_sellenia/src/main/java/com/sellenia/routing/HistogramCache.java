package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;

import java.util.HashMap;

/**
 * Signal change detector ("SignalChangeDetector"): keeps one histogram of the signal values seen
 * per quantity and tells whether a new value departs from them. Values at or below the noise floor
 * are ignored. A value is a change when less than 1 - minConfidence of the earlier samples lie
 * within one bin of it. When the settings are disabled nothing is ever a change.
 */
public class HistogramCache {

    private final SignalChangeDetectorSettings settings;

    /** Quantity id number to CompactHistogram of its values. */
    private final HashMap histograms = new HashMap();

    public HistogramCache(SignalChangeDetectorSettings settings) {
        this.settings = settings;
    }

    /**
     * Adds a value of the quantity and returns whether it is a change against the values added
     * before it.
     */
    public boolean addValue(int quantityId, double value) {
        if (!settings.enabled || Double.isNaN(value) || value <= settings.noiseFloorDbm) {
            return false;
        }
        Integer key = Integer.valueOf(quantityId);
        CompactHistogram histogram = (CompactHistogram) histograms.get(key);
        if (histogram == null) {
            histogram = new CompactHistogram();
            histograms.put(key, histogram);
        }
        boolean change = false;
        if (histogram.getTotal() > 0) {
            double share = histogram.getProbability(value - 1.0, value + 1.0);
            change = share < 1.0 - settings.minConfidence;
        }
        histogram.addSample(value, 1.0);
        return change;
    }

    /**
     * Forgets the values of every quantity.
     */
    public void reset() {
        histograms.clear();
    }
}
