package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._maxArrowWidth, the width of the widest arrow. Reads and writes the owner's field directly; no value is held here.
 */
class MaxArrowWidthParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    MaxArrowWidthParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._maxArrowWidth;
    }

    public void setValue(int value) {
        owner._maxArrowWidth = value;
    }
}
