/*
 * Boolean factory parameter with no stored value: it reads and writes
 * HeatmapSetup.heatmapTypeZones on the owner given at construction.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class ReverseBooleanParameter extends FactoryParameterBooleanImp {
	final HeatmapSetup owner;
    ReverseBooleanParameter(HeatmapSetup owner, String key) { super(key); this.owner = owner; }
    public boolean getValue() { return owner.heatmapTypeZones; }
    public void setValue(boolean value) { owner.heatmapTypeZones = value; }
}
