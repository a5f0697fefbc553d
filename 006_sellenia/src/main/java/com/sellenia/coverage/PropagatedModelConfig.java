/*
 * Adds a usePropagated flag, true by default, on top of the base configuration.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class PropagatedModelConfig extends ConfigurableBase {
    boolean usePropagated = true;

    @Override
    public void configure(Configuration c) throws ConfigurationException {
        super.configure(c);
        // A missing or unparsable child keeps the current value as the fallback.
        usePropagated = c.getChild("usePropagated").getValueAsBoolean(usePropagated);
    }
}
