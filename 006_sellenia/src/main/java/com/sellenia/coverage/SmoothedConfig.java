/*
 * Adds a smoothing flag, true by default, to the base configuration.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Holds the smoothing flag read from the configuration.
 */
public class SmoothedConfig extends ConfigurableBase {

	boolean smoothed = true;

	@Override
	public void configure(Configuration config) throws ConfigurationException {
		super.configure(config);
		// The current value is the fallback, so a missing or non-boolean smoothed child keeps
		// true.
		smoothed =
			config.getChild("smoothed").getValueAsBoolean(smoothed);
	}
}
