/*
 * Accepts a configuration but applies nothing: applyConfiguration has an empty body and never
 * throws.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class ConfigurationApplier {

    public void applyConfiguration(Configuration configuration) throws ConfigurationException {

    }

}
