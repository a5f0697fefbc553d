/*
 * Accepts an Avalon configuration in configure and ignores it, changing nothing.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class EmptyConfigurer {
    public void configure(Configuration config_) throws ConfigurationException {
    }
}
