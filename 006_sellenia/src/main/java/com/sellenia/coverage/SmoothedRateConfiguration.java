/*
 * Adds a smoothed flag to the base configuration: read from the smoothed child, or left unchanged,
 * true at first, when none is given.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SmoothedRateConfiguration extends ConfigurableBase {
	boolean smoothed = true;
	
	@Override
	public void configure(Configuration configuration) throws ConfigurationException {
		super.configure(configuration);
		smoothed = configuration.getChild("smoothed").getValueAsBoolean(smoothed);
	}
}
