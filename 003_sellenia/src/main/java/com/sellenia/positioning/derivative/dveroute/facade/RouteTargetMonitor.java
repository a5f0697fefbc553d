/*
 * Declares a monitor, set up with a ReadOnlyRouteManager, that takes per-target route requests
 * within a workspace and runs an operation on each flagged target.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

public interface RouteTargetMonitor {
    final static String NAME = "RouteTargetMonitor";

    // Static

    void initialize(ReadOnlyRouteManager readOnlyRouteManager);

    // Workspaces

    TargetMonitorWorkspace createWorkspace();

    // Route-request

    void targetRouteRequest(long targetId, long timeStamp, RouteTargetState ts, TargetMonitorWorkspace tws);

    // Flagged-target handling

    void forEachFlaggedTarget(TargetMonitorWorkspace tmws, TargetMonitorOperation timerTask);

}
