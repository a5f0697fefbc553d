/*
 * Double factory parameter with no stored value: it reads and writes HeatmapSetup.gridEdge, and
 * passes min and max only to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class ScaleDoubleParameter extends FactoryParameterDoubleImp {
	final HeatmapSetup owner;
    ScaleDoubleParameter(HeatmapSetup owner, String key, double min, double max) { super(key, min, max); this.owner = owner; }
    public double getValue() { return owner.gridEdge; }
    public void setValue(double value) { owner.gridEdge = value; }
}
