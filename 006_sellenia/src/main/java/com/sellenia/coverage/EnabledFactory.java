/*
 * TrackingPositioningSystem variant that is built the same way but always has forcePropagation
 * switched on.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;

public class EnabledFactory extends TrackingPositioningSystem {

    public EnabledFactory( ObjectFactoryService service,
            ConfigurationSettings settings) {
        super( service, settings);
        // Set after the super constructor has run, so it overrides whatever value that constructor
        // leaves.
        this.forcePropagation = true;
    }
}
