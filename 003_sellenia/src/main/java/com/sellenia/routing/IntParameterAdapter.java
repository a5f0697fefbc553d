/*
 * Presents the owner's scanMax as a bounded integer factory parameter. It reads and writes that
 * field directly rather than keeping its own value.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class IntParameterAdapter extends FactoryParameterIntegerImp {
    final RouteAlgorithmSetup owner;
    
    IntParameterAdapter(RouteAlgorithmSetup o,String name, int minVal, int maxVal) {
        super(name, minVal, maxVal);
        owner = o;
    }
    
    /**
     * @see com.sellenia.factory.setup.FactoryParameterIntegerImp#getValue()
     */
    @Override
	public int getValue() {
        return owner.scanMax;
    }

    /**
     * @see com.sellenia.factory.setup.FactoryParameterIntegerImp#setValue(int)
     */
    @Override
	public void setValue(int newValue) {
        // This method writes the value as given, with no check against minVal or maxVal.
        owner.scanMax = newValue;
    }

}
