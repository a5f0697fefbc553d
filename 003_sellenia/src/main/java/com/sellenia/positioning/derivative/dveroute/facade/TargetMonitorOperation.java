/*
 * Callback run for one flagged target with its id and route state.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

public interface TargetMonitorOperation {
    void perform(long targetId, RouteTargetState ts);
}
