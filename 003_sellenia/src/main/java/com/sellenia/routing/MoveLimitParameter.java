package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._moveLimit, the longest move drawn as an arrow. Reads and writes the owner's field directly; no value is held here.
 */
class MoveLimitParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    MoveLimitParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._moveLimit;
    }

    public void setValue(int value) {
        owner._moveLimit = value;
    }
}
