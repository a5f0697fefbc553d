/*
 * Adapts the defaultSupport field of an AssociationRulesSetup into a named double factory
 * parameter whose min and max go to the superclass; the accessors read and write the field
 * directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class ModelDoubleParameterB extends FactoryParameterDoubleImp {

    final AssociationRulesSetup model;

    ModelDoubleParameterB (AssociationRulesSetup model, String name, double min, double max) {

        super (name, min, max);
        this.model = model;
    }

    public double getValue() {
        return model.defaultSupport;
    }

    public void setValue (double value) {
        model.defaultSupport = value;
    }
}
