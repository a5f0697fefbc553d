/*
 * Boolean factory parameter with no stored value: getValue and setValue read and write the owning
 * HeatmapSetup's useCustomers field.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class ActiveBooleanParameter extends FactoryParameterBooleanImp {
	final HeatmapSetup owner;
    ActiveBooleanParameter(HeatmapSetup owner, String key) { super(key); this.owner = owner; }
    public boolean getValue() { return owner.useCustomers; }
    public void setValue(boolean value) { owner.useCustomers = value; }
}
