package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class HeatmapMinValueShownParameter extends FactoryParameterDoubleImp
{
	final HeatmapParameters owner;
	
	HeatmapMinValueShownParameter(HeatmapParameters owner, String name, double minimumValue, double maximumValue)
	{
		super(name, minimumValue, maximumValue);
		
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
