/*
 * Settings type that adds nothing to ConfigurableBase; configure only passes the configuration to
 * the base class.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class BasicSettings extends ConfigurableBase {

	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);
	}

}
