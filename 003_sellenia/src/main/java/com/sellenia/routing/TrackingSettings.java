/*
 * Holds tracking limits with defaults of 10,000 ms and 100 samples; configure ignores its argument
 * and sets threshold to their product, 1,000,000 with the defaults.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class TrackingSettings {

    long timeoutMillis = 10*1000;
    int sampleCount = 100;
    double threshold = 0;
    
    public void configure(final Configuration configuration) throws ConfigurationException {
        threshold = timeoutMillis*sampleCount;
    }
}
