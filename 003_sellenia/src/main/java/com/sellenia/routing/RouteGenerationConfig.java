/*
 * Holds route generation settings, currently the scan interval in samples, default 2. It can be
 * overridden from algorithm/routeGenerationControl/scanIntevalSamples, with the key matched
 * exactly as spelled.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class RouteGenerationConfig {
    int scanIntervalSamples = 2;

    public void loadConfiguration(Configuration config_)
            throws ConfigurationException {
        Configuration config = config_.getChild("algorithm");
        config = config.getChild("routeGenerationControl");
        if (config == null) {
            return;
        }
        Configuration child = config.getChild("scanIntevalSamples");
        // The current value is the fallback, so a missing entry leaves 2 or any earlier loaded
        // value in place.
        scanIntervalSamples = child.getValueAsInteger(scanIntervalSamples);
    }
}
