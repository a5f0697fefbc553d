package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes ArrowParameters._linkUtilityAlfa, the alpha of the link utility function. Reads and writes the owner's field directly; no value is held here.
 */
class LinkUtilityAlphaParameter extends FactoryParameterDoubleImp {
    final ArrowParameters owner;

    LinkUtilityAlphaParameter(ArrowParameters owner, String name, double minValue, double maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue() {
        return owner._linkUtilityAlfa;
    }

    public void setValue(double value) {
        owner._linkUtilityAlfa = value;
    }
}
