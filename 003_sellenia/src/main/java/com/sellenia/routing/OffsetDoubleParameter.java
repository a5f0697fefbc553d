/*
 * Double factory parameter with no stored value: it reads and writes
 * HeatmapSetup.negligibleWeight, and passes min and max only to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class OffsetDoubleParameter extends FactoryParameterDoubleImp {
	final HeatmapSetup owner;
    OffsetDoubleParameter(HeatmapSetup owner, String key, double min, double max) { super(key, min, max); this.owner = owner; }
    public double getValue() { return owner.negligibleWeight; }
    public void setValue(double value) { owner.negligibleWeight = value; }
}
