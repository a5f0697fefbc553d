package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManagerWorkspace;

/**
 * Route workspace interface that adds access to the route network, the route at a time offset, and
 * a watchdog.
 */
public interface RouteWorkspace extends RouteManagerWorkspace
{

    
    
    ObservableTuner getRouteNetwork();

    
    Object getRouteAt(long timeOffset);
    
    WatchDog getWatchDog();

}
