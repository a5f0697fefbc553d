package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Adds nothing to ConfigurableBase; configure only delegates to the base.
 */
public class BaseConfigurableVisualization extends ConfigurableBase {

    public BaseConfigurableVisualization() {
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        super.configure(configuration);
    }
}
