package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/**
 * Exposes the heatmap's minValueShown as a double factory parameter; the min and max bounds go to
 * the superclass, and get and set touch only that field.
 */
class DoubleFieldParameter extends FactoryParameterDoubleImp {

	final HeatmapSetup owner;

	DoubleFieldParameter(final HeatmapSetup owner, final String sidUID, double min, double max) {
		super(sidUID, min, max);
		this.owner = owner;
	}

	@Override
	public double getValue() {
		return this.owner.minValueShown;
	}

	@Override
	public void setValue(double value) {
		this.owner.minValueShown = value;
	}
}
