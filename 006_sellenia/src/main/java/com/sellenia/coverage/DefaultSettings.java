package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * A simple configurable object with parameters that can be configured
 * in the configuration file.
 */
public class DefaultSettings extends ConfigurableBase {
    
    /**
     * This class adds no parameters of its own, and everything is read by ConfigurableBase.
     */
    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        super.configure(configuration);
    }

}
