/*
 * ConfigurableBase subclass whose configure only delegates to the superclass, adding no settings
 * of its own.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Pass through configuration.
 */
public class PassThroughPropagatedConfig extends ConfigurableBase {

    public PassThroughPropagatedConfig() {
    }

    @Override
    public void configure(Configuration c) throws ConfigurationException {
        super.configure(c);
    }
}
