package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Settings for visualizations
 * that do not have any configurable settings of their own.
 */
public class PlainSettings extends ConfigurableBase {

	/**
	 * Reads nothing beyond what ConfigurableBase configures.
	 */
	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);
	}

}
