/*
 * Counts quality values into 100 bins indexed by the floored value, and exposes single bins and
 * copied ranges of them.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.model.requirements.QualityValue;

import java.util.Arrays;

/**
 * Histogram counter for quality values, one bin per whole quality number.
 *
 *
 */
public class QualityHistogram {

    private double[] data
        = new double[100];

    public void add(QualityValue qualityValue) {
        // Floors the value, so bin n counts every value from n up to just below n plus 1.
        this.data[indexFor(qualityValue.getValue())] += 1;
    }

    private int indexFor(double quality) {
        return  (int) Math.floor(quality);
    }

    public double getValue(int quality) {
        return this.data[quality];
    }

    public int qualityCount() {
        return this.data.length;
    }

    /**
     * Copies bins from inclusive to exclusive, e.g. subHistogram(10, 20) gives 10 entries, bins 10
     * to 19.
     */
    public double[] subHistogram(int from, int to) {
        return  Arrays.copyOfRange(this.data, from, to);
    }
}
