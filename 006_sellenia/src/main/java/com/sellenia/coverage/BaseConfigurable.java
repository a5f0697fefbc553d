/*
 * Concrete ConfigurableBase whose configure only hands the configuration to the base class, adding
 * nothing of its own.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class BaseConfigurable 
	extends ConfigurableBase {
	
	
	@Override
	public void configure(  Configuration config)
		throws ConfigurationException 
	{
		super.configure(  config);
	}
	

}
