/*
 * Empty type for the workspaces that RouteTargetMonitor.createWorkspace returns.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

public interface TargetMonitorWorkspace {

}
