/*
 * Exposes the float fullGainCount of a GainFactorySetup as a double parameter; reads widen it and
 * writes narrow it to float, losing precision.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatBackedDoubleParameter extends FactoryParameterDoubleImp {

	final GainFactorySetup setup;
	
	FloatBackedDoubleParameter(GainFactorySetup setup, String name,
			double defaultValue, double maxValue) {
		super(name, defaultValue, maxValue);
		this.setup=setup;
	}
	
	public double getValue() {
		return setup.fullGainCount;
	}

	public void setValue(double value) {
		setup.fullGainCount=(float)value;
	}

}
