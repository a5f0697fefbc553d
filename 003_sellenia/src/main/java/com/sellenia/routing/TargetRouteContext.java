package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

/**
 * Route generation state of one target: the last route point (time, slot and its user data),
 * the route listener and path sink the target reports to, and whether route generation is on.
 */
public interface TargetRouteContext extends RouteTargetState {

    boolean isRouteGenerationActive();

    void setRouteGenerationActive(boolean routeGenerationActive);

    /** Slot of the last route point, or null when there is none. */
    Slot getSlot();

    /** User data stored with the last route point. */
    Object getState();

    TargetObjectInfo getTargetInfo();

    /** Records a new route point: its time, slot and user data. */
    void update(long timestamp, Slot slot, Object state);

    void setRoute(ConfigMarker routeListener);

    ConfigMarker getRoute();

    void setPath(StateTracker routeSink);

    StateTracker getPath();
}
