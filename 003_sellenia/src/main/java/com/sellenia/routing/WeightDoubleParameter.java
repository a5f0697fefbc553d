/*
 * Double factory parameter with no stored value: it reads and writes
 * RouteManagerSetup.minRouteRadiusM, and passes min and max only to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class WeightDoubleParameter extends FactoryParameterDoubleImp {
	final RouteManagerSetup owner;
    WeightDoubleParameter(RouteManagerSetup owner, String key, double min, double max) { super(key, min, max); this.owner = owner; }
    public double getValue() { return owner.minRouteRadiusM; }
    public void setValue(double value) { owner.minRouteRadiusM = value; }
}
