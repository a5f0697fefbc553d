/*
 * Concrete ConfigurableBase whose configure only delegates to the base class, adding no settings
 * of its own.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class DefaultConfigurable 
	extends ConfigurableBase {
	
	public void configure( Configuration config)  throws ConfigurationException {
		super.configure( config);
	}

	
}
