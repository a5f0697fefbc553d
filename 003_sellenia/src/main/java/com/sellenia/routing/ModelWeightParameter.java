package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes the owner's weight as a bounded double parameter; setValue stores a float, so getValue
 * returns the widened float, not the exact double given.
 */
class ModelWeightParameter extends FactoryParameterDoubleImp {

    final ModelSettings owner;
    
    ModelWeightParameter(final ModelSettings owner, final String sidUID, final double min, final double max) {
        super(sidUID, min, max);
        this.owner = owner;
    }
    
    public double getValue() {
        return owner.weight;
    }
    
    public void setValue(final double value) {
        owner.weight = (float) value;
    }
}
