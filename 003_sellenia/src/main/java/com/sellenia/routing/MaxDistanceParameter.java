package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes RouteAlgorithmSetup.maxDistanceBetweenScansM, the longest distance in metres between two scans. Reads and writes the owner's field directly; no value is held here.
 */
class MaxDistanceParameter extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;

    MaxDistanceParameter(RouteAlgorithmSetup owner, String name, double minValue, double maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue() {
        return owner.maxDistanceBetweenScansM;
    }

    /**
     * Narrowed to float, so getValue may return a slightly different number.
     */
    public void setValue(double value) {
        owner.maxDistanceBetweenScansM = (float) value;
    }
}
