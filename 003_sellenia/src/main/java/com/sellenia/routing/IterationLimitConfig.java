/*
 * Holds an iteration limit defaulting to 100000; configure reads nothing, so the default always
 * stands.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class IterationLimitConfig {

    int maxIterations = 100000;

    public void configure(Configuration configuration)
            throws ConfigurationException {

    }
}
