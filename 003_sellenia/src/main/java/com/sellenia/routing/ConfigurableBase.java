/*
 * Supplies a configure method that accepts an Avalon configuration and does nothing, for
 * subclasses to override.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class ConfigurableBase {
	public void configure(Configuration configuration) throws ConfigurationException {
	}

}
