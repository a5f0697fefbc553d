/*
 * Supplies per-count increments to AbstractCumulativeFunction: full weight up to a count limit,
 * then geometric decay beyond it.
 */
package com.sellenia.routing;

public class ExponentialDecayFunction extends AbstractCumulativeFunction {

    private GainFactorySetup params;

    public ExponentialDecayFunction(GainFactorySetup parms) {
        this.params = parms;
    }

    public ExponentialDecayFunction(GainFactorySetup parms, int size) {
        this.params = parms;
        setSize(size);
    }

    @Override
    protected double computeIncrement(int count) {
        // With fullGainCount 3 and extraQuantityGain 0.5, count 5 gives 0.5^2 = 0.25.
        if (count <= params.fullGainCount) {
            return 1;
        }
        return Math.pow(params.extraQuantityGain, count-params.fullGainCount);
    }
}
