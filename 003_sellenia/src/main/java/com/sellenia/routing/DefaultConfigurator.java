/*
 * Accepts an Avalon Configuration in configure and ignores it; nothing is read or stored.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class DefaultConfigurator {
	public void configure(Configuration config) throws ConfigurationException {
	}
}
