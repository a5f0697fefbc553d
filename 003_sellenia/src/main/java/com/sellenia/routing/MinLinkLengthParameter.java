package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._minLinkLenght, the shortest link drawn. Reads and writes the owner's field directly; no value is held here.
 */
class MinLinkLengthParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    MinLinkLengthParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._minLinkLenght;
    }

    public void setValue(int value) {
        owner._minLinkLenght = value;
    }
}
