package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Subclass of ConfigurableBase that adds no settings; its configure only delegates, so it reads
 * exactly the same four child elements.
 */
public class DefaultDummyVisualizationSettings extends ConfigurableBase {

    public DefaultDummyVisualizationSettings() {
    }

    @Override
    public void configure(Configuration configuration)
            throws ConfigurationException {
        super.configure( configuration );
    }

}
