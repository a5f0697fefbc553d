package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._numArrowColors, the number of arrow colours. Reads and writes the owner's field directly; no value is held here.
 */
class ArrowColorsParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    ArrowColorsParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._numArrowColors;
    }

    public void setValue(int value) {
        owner._numArrowColors = value;
    }
}
