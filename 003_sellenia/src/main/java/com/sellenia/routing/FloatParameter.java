/*
 * Bounded double factory parameter backed by the owner's extraQuantityGain. setValue narrows the
 * value to float, so a value like 0.1 reads back with float rounding rather than as the exact
 * double that was set.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatParameter extends FactoryParameterDoubleImp {
    final GainFactorySetup owner;

    FloatParameter(GainFactorySetup owner, String typeName_,
            double minValue_, double maxValue_) {
        super(typeName_, minValue_, maxValue_);
        this.owner = owner;
    }

    public double getValue() {
        return owner.extraQuantityGain;
    }

    public void setValue(double value) {
        owner.extraQuantityGain = (float) value;
    }
}
