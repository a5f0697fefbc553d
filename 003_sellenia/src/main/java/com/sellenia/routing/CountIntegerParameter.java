/*
 * Integer factory parameter with no stored value: it reads and writes
 * RouteManagerSetup.minTimeInZoneMs, and passes min and max only to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class CountIntegerParameter extends FactoryParameterIntegerImp {
	final RouteManagerSetup owner;
    CountIntegerParameter(RouteManagerSetup owner, String key, int min, int max) { super(key, min, max); this.owner = owner; }
    public int getValue() { return owner.minTimeInZoneMs; }
    public void setValue(int value) { owner.minTimeInZoneMs = value; }
}
