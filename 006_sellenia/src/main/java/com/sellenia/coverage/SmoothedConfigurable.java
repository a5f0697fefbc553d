/*
 * Adds a "smoothed" flag to the base configuration, read from the child element of that name. When
 * the child is missing, the current value is kept, and that value starts as true.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SmoothedConfigurable extends ConfigurableBase
{
    boolean smoothed = true;
    
    @Override
    public void configure(Configuration config) throws ConfigurationException
    {
        super.configure(config);
        smoothed =
            config.getChild("smoothed").getValueAsBoolean(smoothed);
    }
}
