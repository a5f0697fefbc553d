/*
 * Presents the owner's upperDistanceBound as a bounded double factory parameter. It keeps no value
 * of its own and reads and writes the owner's field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class CachedDoubleParameterAdapterB extends FactoryParameterDoubleImp {
    final WeightingFactorySetup owner;
    
    CachedDoubleParameterAdapterB(WeightingFactorySetup o,String name, double minVal, double maxVal) {
        super(name, minVal, maxVal);
        owner = o;
    }
    
    /**
     * @see com.sellenia.factory.setup.FactoryParameterDoubleImp#getValue()
     */
    public double getValue() {
        return owner.upperDistanceBound;
    }
    
    /**
     * @see com.sellenia.factory.setup.FactoryParameterDoubleImp#setValue(double)
     */
    public void setValue(double newValue) {
        owner.upperDistanceBound = newValue;
        // Every write also clears the owner's lineDistanceWeightFunction field, so the bound and
        // that field always change together.
        owner.lineDistanceWeightFunction = null;
    }
}
