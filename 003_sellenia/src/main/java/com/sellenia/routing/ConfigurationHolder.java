/*
 * Offers a configure method shaped like Configurable's without implementing that interface, and
 * the call does nothing.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class ConfigurationHolder {
	public void configure(Configuration cfg) throws ConfigurationException { } // do nothing
}
