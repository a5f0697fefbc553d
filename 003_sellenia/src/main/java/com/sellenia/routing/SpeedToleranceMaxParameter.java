package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes RouteAlgorithmSetup.speedToleranceFactorMax, the tolerance factor on the maximum speed. Reads and writes the owner's field directly; no value is held here.
 */
class SpeedToleranceMaxParameter extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;

    SpeedToleranceMaxParameter(RouteAlgorithmSetup owner, String name, double minValue, double maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue() {
        return owner.speedToleranceFactorMax;
    }

    /**
     * Narrowed to float, so getValue may return a slightly different number.
     */
    public void setValue(double value) {
        owner.speedToleranceFactorMax = (float) value;
    }
}
