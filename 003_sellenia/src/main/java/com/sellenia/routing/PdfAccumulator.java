/*
 * Collects weighted samples into a lazily created sample-based distribution for a GridField owner.
 * It keeps a running sum of density times promise, and ORs the owner's version into its flags on
 * each sample.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;
import com.sellenia.math.PDF;
import com.sellenia.math.SampleBasedPDF;

class PdfAccumulator {
    PDF distribution;
    int flags;
    /**
     * Not cleared by reset, so it keeps growing across resets.
     */
    double weightedSum;
    final GridField owner;

    PdfAccumulator (GridField owner) {
        this.owner = owner;
        weightedSum = 0;
        reset();
    }

    /**
     * Clears the distribution and flags only.
     */
    void reset () {
        distribution = null;
        flags = 0;
    }

    boolean hasDistribution () {
        return distribution != null;
    }

    double getExpectedValue () {
        return hasDistribution() ? distribution.getExpectedValue() : Double.NaN ;
    }

    /**
     * The first call creates a CompactHistogram.
     */
    boolean addSample2 (double density, double promise) {
        if (distribution == null) {
            distribution = new CompactHistogram();
        } else if (!(distribution instanceof SampleBasedPDF)) {
            // The sample is refused when an existing distribution is not sample based.
            return false;
        }
        ((SampleBasedPDF)distribution).addSample(density, promise);
        weightedSum += density * promise;
        addFlags(owner.version);
        return true;
    }

    void addFlags (int newFlags) {
        flags |= newFlags;
    }

}
