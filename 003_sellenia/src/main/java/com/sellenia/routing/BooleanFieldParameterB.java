/*
 * Exposes the owner's lineDistanceWeightEnabled flag as a boolean factory parameter; getValue and
 * setValue go straight to that field with no caching.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class BooleanFieldParameterB extends FactoryParameterBooleanImp {

	final WeightingFactorySetup owner;

	BooleanFieldParameterB(final WeightingFactorySetup owner, final String sidUID) {
		super(sidUID);
		this.owner = owner;
	}
	@Override
	public boolean getValue() {
		return this.owner.lineDistanceWeightEnabled;
	}
	@Override
	public void setValue(boolean value) {
		this.owner.lineDistanceWeightEnabled = value;
	}
}
