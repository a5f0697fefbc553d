/*
 * Adds a smoothed flag to the base settings; configure reads the base configuration first, then
 * the smoothed child, which keeps the default true when absent.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SmoothedSettings extends ConfigurableBase {

    boolean smoothed = true;
    
    
    public void configure(Configuration configuration)
            throws ConfigurationException {
        super.configure(configuration);
        this.smoothed = configuration.getChild("smoothed").getValueAsBoolean(smoothed);
    }

}
