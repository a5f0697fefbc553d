package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Adds nothing to ConfigurableComponent; configure only delegates to the base.
 */
public class BaseConfigurableVisualization extends ConfigurableComponent {

    public BaseConfigurableVisualization() {
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        super.configure(configuration);
    }
}
