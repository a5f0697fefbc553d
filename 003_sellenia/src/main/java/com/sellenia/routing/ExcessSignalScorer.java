/*
 * Adds up, over every item and every marked index in it, how far the looked-up value rises above
 * config.zeroEvidence.
 */
package com.sellenia.routing;

/**
 * Sums the evidence values which exceed the configured zero evidence level.
 */
public class ExcessSignalScorer implements EvidenceFunction {
    private EvidenceConfig config;

    public ExcessSignalScorer(EvidenceConfig config) {
        this.config = config;
    }

    /**
     * @see EvidenceFunction#evaluate(IndexedItems)
     */
    @Override
    public double evaluate(IndexedItems itemlist) {
        // With no items or no marks the score stays 0.
        double value = 0.0;

        for (int i = 0; i < itemlist.getCount(); i++) {
            QuantityVector current = itemlist.getItem(i);

            int c = current.getMarkedCount();

            for (int j = 0; j < c; j++) {
                int k = current.getMarked(j);

                double evidence = current.lookupValue(k);

                // NaN values and values at or below the threshold add nothing; e.g. with
                // zeroEvidence 2, the values 5, NaN and 1 give 3.
                if ((!Double.isNaN(evidence)) && (evidence > this.config.zeroEvidence)) {
                    value += evidence - this.config.zeroEvidence;
                }
            }
        }

        return value;
    }
}
