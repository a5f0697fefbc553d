package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes ArrowParameters._linkUtilityBeta, the beta of the link utility function. Reads and writes the owner's field directly; no value is held here.
 */
class LinkUtilityBetaParameter extends FactoryParameterDoubleImp {
    final ArrowParameters owner;

    LinkUtilityBetaParameter(ArrowParameters owner, String name, double minValue, double maxValue) {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue() {
        return owner._linkUtilityBeta;
    }

    public void setValue(double value) {
        owner._linkUtilityBeta = value;
    }
}
