/*
 * Implements Avalon's Configurable with a configure method that reads nothing from its argument
 * and never throws.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class ConfigurableAdapter implements Configurable {
	public void configure(Configuration cfg) throws ConfigurationException { } // do nothing
}
