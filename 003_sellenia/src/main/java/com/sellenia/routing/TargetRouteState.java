/*
 * Holds per-target route state. The target info and its movement profile are fixed at
 * construction. The state also keeps the last slot reached with its timestamp and attached state,
 * a flag for route generation that starts enabled, and two objects attached through setRoute and
 * setPath. update overwrites slot, time and state together, hasHistory tells whether a slot is
 * recorded, and reset returns to no history.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

/**
 * Implementation for target route context.
 */
public abstract class TargetRouteState implements TargetRouteContext {

    private final TargetObjectInfo targetInfo;
    private final String movementProfile;

    private Slot lastSlot = null;
    /**
     * Reads as 0, with the state null, until the first update or reset.
     */
    private long lastRoutePointTimestamp;
    private Object lastSlotData;
    private ConfigMarker routeListener;

    private boolean routeGenerationActive = true;

	private StateTracker routeSink;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public TargetRouteState(TargetObjectInfo targetInfo) {
        // targetInfo must not be null, because its movement profile is read here once and kept.
        this.targetInfo = targetInfo;
        this.movementProfile = targetInfo.getMovementProfile();
    }

    // -------------------------------------------------------------------------
    // Implementation of TargetRouteContext interface
    // -------------------------------------------------------------------------

    @Override
    public boolean isRouteGenerationActive() { return this.routeGenerationActive; }
    @Override
    public void setRouteGenerationActive(boolean routeGenerationActive) { this.routeGenerationActive = routeGenerationActive; }
    @Override
    public final Slot getSlot() { return this.lastSlot; }
    @Override
    public final long getLastRoutePointTimestamp() { return this.lastRoutePointTimestamp; }
    @Override
    public final Object getState() { return this.lastSlotData; }
    @Override
    public final TargetObjectInfo getTargetInfo() { return this.targetInfo; }

    @Override
    public void update(long timestamp, Slot slot, Object state) {
        this.lastRoutePointTimestamp = timestamp;
        this.lastSlot = slot;
        this.lastSlotData = state;
    }

    @Override
    public final boolean hasHistory() { return (this.lastSlot != null); }

    /**
     * Reset sets the timestamp to -1 and the state to the listener's unspecified user-reference
     * value rather than null. The route generation flag and the attached route and path objects
     * are left unchanged.
     */
    public void reset() {
        this.lastSlot = null;
        this.lastRoutePointTimestamp = -1L;
        this.lastSlotData = RouteListener.USER_REFERENCE_ID_UNSPECIFIED;
    }

    @Override
    public final void setRoute(ConfigMarker routeListener) { this.routeListener = routeListener; }

    @Override
    public final ConfigMarker getRoute() { return this.routeListener; }
    
    @Override
    public final void setPath(StateTracker routeSink) { this.routeSink = routeSink; }
    @Override
    public final StateTracker getPath() { return this.routeSink; }
    
}
