package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Settings for the smoothed coverage view, with a smoothed flag that defaults to true.
 */
public class SmoothedCoverageSettings extends ConfigurableBase {

	boolean smoothed = true;

	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);
		smoothed = configuration.getChild("smoothed").getValueAsBoolean(smoothed);
	}

}
