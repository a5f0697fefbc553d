/*
 * Adds nothing to WatchDogObservable; it only types route manager workspaces.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.monitor.WatchDogObservable;

public interface RouteManagerWorkspace extends WatchDogObservable {

}
