/*
 * Boolean factory parameter with no stored value of its own: it reads and writes
 * HeatmapSetup.useGaussianSmoothing on the owner given at construction.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class EnabledBooleanParameter extends FactoryParameterBooleanImp {
	final HeatmapSetup owner;
    EnabledBooleanParameter(HeatmapSetup owner, String key) { super(key); this.owner = owner; }
    public boolean getValue() { return owner.useGaussianSmoothing; }
    public void setValue(boolean value) { owner.useGaussianSmoothing = value; }
}
