package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Stores properties describing motion within a topology.
 * 
 * The following XML elements are read:
 * 
 * <code><pre>
 *   &lt;smallMoveProb&gt;0.15&lt;/smallMoveProb&gt;
 *   &lt;tribeChangeProb&gt;0.33&lt;/tribeChangeProb&gt;
 *   &lt;useOccupiedSlots&gt;yes&lt;/useOccupiedSlots&gt;
 *   &lt;distanceDeviationPerSec&gt;10&lt;/distanceDeviationPerSec&gt;
 * </pre></code>
 */
public class MovementConfig
{
	/**
	 * The probability of a small move. The default value is 0.15.
	 */
	float smallMoveProb;
	
	/**
	 * The probability of a tribe change. The default value is 0.33.
	 */
	float tribeChangeProb;
	
	/** Whether occupied slots may be used. */
	boolean useOccupiedSlots;

	/** The distance deviation allowed per second. */
	int distanceDeviationPerSec;
	
	/**
	 * Encode the default properties of a motion simulation.
	 */
	public MovementConfig()
	{
		// These defaults match the XML example above, so elements missing from the configuration
		// leave them unchanged.
		smallMoveProb = 0.15F;
		tribeChangeProb = 0.33F;
		useOccupiedSlots = true;
		distanceDeviationPerSec = 10;
	}

	/**
	 * Extract properties for traversal from a configuration.
	 * 
	 * @param configuration The configuration holding properties.
	 */
	public void loadFromConfiguration(final Configuration configuration)
	{
		// Each element falls back to the field's current value when it is absent, so a repeated
		// load keeps earlier values.
		smallMoveProb = configuration.getChild("smallMoveProb").getValueAsFloat(smallMoveProb);
		tribeChangeProb = configuration.getChild("tribeChangeProb").getValueAsFloat(tribeChangeProb);
		useOccupiedSlots = configuration.getChild("useOccupiedSlots").getValueAsBoolean(useOccupiedSlots);
		distanceDeviationPerSec = configuration.getChild("distanceDeviationPerSec").getValueAsInteger(distanceDeviationPerSec);
	}
}
