/*
 * A Configurable whose configure accepts any configuration, does nothing with it and never throws.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class EmptyConfigurable implements Configurable {

    public void configure(Configuration configuration)
            throws ConfigurationException {
    }

}
