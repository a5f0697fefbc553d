/*
 * Presents the owner's maxDistanceBetweenScansM as a bounded double factory parameter. It reads
 * and writes that float field directly rather than keeping its own value.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatParameterAdapter extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;
    
    FloatParameterAdapter(RouteAlgorithmSetup o,String name, double minVal, double maxVal) {
        super(name, minVal, maxVal);
        owner = o;
    }
    
    /**
     * @see com.sellenia.factory.setup.FactoryParameterDoubleImp#getValue()
     */
    public double getValue() {
        return owner.maxDistanceBetweenScansM;
    }
    
    /**
     * @see com.sellenia.factory.setup.FactoryParameterDoubleImp#setValue(double)
     */
    public void setValue(double newValue) {
        // Narrowing to float can lose precision, so a later getValue may not equal what was set;
        // 0.1 comes back as about 0.10000000149.
        owner.maxDistanceBetweenScansM = (float)newValue;
    }
}
