package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Configurable component that passes its configuration on to the base class.
 *
 */
public class ConfigurableComponent extends ConfigurableBase {


    /**
     * {@inheritDoc}
     */
    @Override
    public void configure(final Configuration configuration) throws ConfigurationException {
        // Delegates unchanged; an overriding subclass should call super to keep the base
        // processing.
        super.configure(configuration);
    }

}
