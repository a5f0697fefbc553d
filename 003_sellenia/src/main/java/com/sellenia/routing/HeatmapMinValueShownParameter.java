package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class HeatmapMinValueShownParameter extends FactoryParameterDoubleImp
{
	final HeatmapParameters owner;
	
	HeatmapMinValueShownParameter(HeatmapParameters owner, String k, double l, double u)
	{
		super(k, l, u);
		
		this.owner = owner;
	}
	
	/**
	 * The value is stored on the owner, not here, so a change on either side is seen at once.
	 */
	public double getValue()
	{
		return owner.minValueShown;
	}

	public void setValue(double value)
	{
		owner.minValueShown = value;
	}
}
