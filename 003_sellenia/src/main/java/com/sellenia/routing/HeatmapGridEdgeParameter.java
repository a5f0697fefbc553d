package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class HeatmapGridEdgeParameter extends FactoryParameterDoubleImp
{
	final HeatmapParameters owner;
	
	HeatmapGridEdgeParameter(HeatmapParameters owner, String name, double minimumValue, double maximumValue)
	{
		super(name, minimumValue, maximumValue);
		
		this.owner = owner;
	}
	
	/**
	 * The value is stored on the owner's gridEdgeMeters, so a change on either side is seen at
	 * once.
	 */
	public double getValue()
	{
		return owner.gridEdgeMeters;
	}

	public void setValue(double value)
	{
		owner.gridEdgeMeters = value;
	}
}
