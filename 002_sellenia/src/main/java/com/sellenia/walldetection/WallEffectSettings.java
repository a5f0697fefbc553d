/*
 * Holds the wall-effect limits: how far a wall may sit from a planning area edge, the largest wall
 * attenuation accepted, and an adjustment factor.
 */
package com.sellenia.walldetection;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class WallEffectSettings 
{
	float maxDistanceToEdge = 1.0f;
	float maxAttenuation = 60.0f;
	float adjustmentFactor = 0.9f;
	
	
	public void load(Configuration configuration) 
		throws ConfigurationException
	{
		Configuration cfg = configuration.getChild("planning").getChild("walleffect");

		// Each missing entry keeps its current value, so a repeated load leaves earlier values in
		// place.
		this.maxDistanceToEdge = cfg.getChild("maxDistanceToPlanningAreaEdge").getValueAsFloat(maxDistanceToEdge);
		this.maxAttenuation = cfg.getChild("maxWallAttenuationDB").getValueAsFloat(maxAttenuation);
		this.adjustmentFactor = cfg.getChild("wallEffectAdjustmentFactor").getValueAsFloat(adjustmentFactor);
	}


	public void reset()
	{
	}

}
