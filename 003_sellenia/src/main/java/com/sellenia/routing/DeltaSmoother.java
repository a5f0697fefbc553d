/*
 * Keeps the configurable adapter passed to its constructor, next to one watchdog shared by every
 * instance for queue size.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;

public class DeltaSmoother {
	
	private ConfigurableAdapter source;

    private static WatchDog queueMonitor =
            new WatchDog("Delta smoother:queue size", 0, 1000, 1000, 2000);


    public DeltaSmoother(ConfigurableAdapter source) {
        this.source = source;
    }
}
