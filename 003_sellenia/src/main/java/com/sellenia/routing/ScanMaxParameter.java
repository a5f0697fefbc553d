package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes RouteAlgorithmSetup.scanMax, the largest number of scans in the window. Reads and writes the owner's field directly; no value is held here.
 */
class ScanMaxParameter extends FactoryParameterIntegerImp {
    final RouteAlgorithmSetup owner;

    ScanMaxParameter(RouteAlgorithmSetup owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner.scanMax;
    }

    public void setValue(int value) {
        owner.scanMax = value;
    }
}
