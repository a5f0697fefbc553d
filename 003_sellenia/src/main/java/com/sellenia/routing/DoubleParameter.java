/*
 * Bounded double factory parameter whose value lives in the owner's lineWidth field. The minimum
 * and maximum are handed to the superclass, and get and set go straight to the shared
 * MovieParameters.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class DoubleParameter extends FactoryParameterDoubleImp {
    final MovieParameters owner;

    DoubleParameter(MovieParameters owner, String typeName_,
            double minValue_, double maxValue_) {
        super(typeName_, minValue_, maxValue_);
        this.owner = owner;
    }

    public double getValue() {
        return owner.lineWidth;
    }

    public void setValue(double value) {
        owner.lineWidth = value;
    }
}
