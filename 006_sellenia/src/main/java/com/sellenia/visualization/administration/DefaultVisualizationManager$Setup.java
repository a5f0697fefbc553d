package com.sellenia.visualization.administration;

import com.sellenia.coverage.ConfigurableBase;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Configuration holder for the manager; configure delegates entirely to ConfigurableBase.
 */
public class DefaultVisualizationManager$Setup extends ConfigurableBase {

    public DefaultVisualizationManager$Setup() {
    }

    @Override
    public void configure(Configuration config)
        throws ConfigurationException
    {
        super.configure(config);
    }

}
