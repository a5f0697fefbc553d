package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes the owner's shape as a bounded double parameter; values pass through a float field, so
 * precision beyond float is lost on each set.
 */
class ModelShapeParameter extends FactoryParameterDoubleImp {

    final ModelSettings owner;
    
    ModelShapeParameter(final ModelSettings owner, final String sidUID, final double min, final double max) {
        super(sidUID, min, max);
        this.owner = owner;
    }
    
    public double getValue() {
        return owner.shape;
    }
    
    public void setValue(final double value) {
        owner.shape = (float) value;
    }
}
