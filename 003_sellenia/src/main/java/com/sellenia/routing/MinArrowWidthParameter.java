package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._minArrowWidth, the width of the narrowest arrow. Reads and writes the owner's field directly; no value is held here.
 */
class MinArrowWidthParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    MinArrowWidthParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._minArrowWidth;
    }

    public void setValue(int value) {
        owner._minArrowWidth = value;
    }
}
