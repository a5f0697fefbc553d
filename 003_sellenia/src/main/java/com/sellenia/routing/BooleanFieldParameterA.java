/*
 * Exposes the owner's naWeightEnabled flag as a boolean factory parameter, reading and writing the
 * field directly so a change shows on the owner at once.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class BooleanFieldParameterA extends FactoryParameterBooleanImp {

	final WeightingFactorySetup owner;

	BooleanFieldParameterA(final WeightingFactorySetup owner, final String sidUID) {
		super(sidUID);
		this.owner = owner;
	}
	@Override
	public boolean getValue() {
		return this.owner.naWeightEnabled;
	}
	@Override
	public void setValue(boolean value) {
		this.owner.naWeightEnabled = value;
	}
}
