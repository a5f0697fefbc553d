package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/**
 * Exposes ArrowParameters._numArrowsInLegend, the number of sample arrows in the legend. Reads and writes the owner's field directly; no value is held here.
 */
class ArrowsInLegendParameter extends FactoryParameterIntegerImp {
    final ArrowParameters owner;

    ArrowsInLegendParameter(ArrowParameters owner, String name, int minValue, int maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue() {
        return owner._numArrowsInLegend;
    }

    public void setValue(int value) {
        owner._numArrowsInLegend = value;
    }
}
