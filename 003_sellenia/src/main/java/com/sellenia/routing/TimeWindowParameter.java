package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes RouteAlgorithmSetup.timeWindowMs, the length of the scan window in milliseconds. Reads and writes the owner's field directly; no value is held here.
 */
class TimeWindowParameter extends FactoryParameterIntegerImp {
    final RouteAlgorithmSetup owner;

    TimeWindowParameter(RouteAlgorithmSetup owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner.timeWindowMs;
    }

    public void setValue(int value) {
        owner.timeWindowMs = value;
    }
}
