/*
 * Configurable base whose configure method only delegates to the superclass and adds nothing of
 * its own.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ConfigurableVisualization extends ConfigurableBase
						   {
 	@Override
 	public void configure(Configuration config)
		 throws ConfigurationException {
		super.configure(config);
 	}
}
