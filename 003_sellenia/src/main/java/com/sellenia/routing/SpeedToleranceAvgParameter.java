package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes RouteAlgorithmSetup.speedToleranceFactorAvg, the tolerance factor on the average speed. Reads and writes the owner's field directly; no value is held here.
 */
class SpeedToleranceAvgParameter extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;

    SpeedToleranceAvgParameter(RouteAlgorithmSetup owner, String name, double minValue, double maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue() {
        return owner.speedToleranceFactorAvg;
    }

    /**
     * Narrowed to float, so getValue may return a slightly different number.
     */
    public void setValue(double value) {
        owner.speedToleranceFactorAvg = (float) value;
    }
}
