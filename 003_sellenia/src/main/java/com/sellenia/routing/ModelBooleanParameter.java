/*
 * Adapts the zoneGroupingEnabled flag of an AssociationRulesSetup into a named boolean factory
 * parameter; getValue and setValue read and write that field directly on each call.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class ModelBooleanParameter extends FactoryParameterBooleanImp {

    final AssociationRulesSetup model;

    ModelBooleanParameter (AssociationRulesSetup model, String name) {
        super (name);
        this.model = model;
    }

    public boolean getValue() {
        return model.zoneGroupingEnabled;
    }

    public void setValue (boolean value) {
        model.zoneGroupingEnabled = value;
    }
}
