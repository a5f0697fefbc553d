/*
 * Keeps an owner reference and a class-wide queue size watchdog.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;

public class DeltaSmootherQueue {
    private EmptyConfigurable owner;
    /**
     * Static, so a single watchdog created at class load is shared by every queue instance.
     */
    private static WatchDog queueSizeWatchDog = new WatchDog(
        "Delta smoother:queue size", 0, 1000, 1000, 2000);

    public DeltaSmootherQueue(EmptyConfigurable owner) {
        this.owner = owner;
    }

}
