/*
 * Scores how close two values are as a Gaussian of the path between their slots, where the path is
 * found through the component setup.
 */
package com.sellenia.routing;

public class GaussianSimilarity implements PairwiseMetric {

    private double sigma;
    private ComponentSetup network;

    public GaussianSimilarity(ComponentSetup network, double sigma) {
        this.network = network;
        this.sigma = sigma;
    }

    @Override
    public double distance(AccumulatingValue a, AccumulatingValue b) {
        final IntValueHolder aa = (IntValueHolder) a;
        final IntValueHolder bb = (IntValueHolder) b;

        if ( aa.getValue3() == bb.getValue3() ) {
            return 1.0d;
        }

        final SlotPath grid = network.findSlot(aa.getValue3(), bb.getValue3(), false);
        if (grid == null) {
            return 0.0d;
        }
        else {
            // Example: a path default value of 2 with sigma 2 gives d = 1 and exp(-1) ≈ 0.37.
            // Equal slots score 1 and slots with no path score 0.
            double d = grid.getDefaultValue()/sigma;
            return Math.exp(-(d*d));
        }

    }

}
