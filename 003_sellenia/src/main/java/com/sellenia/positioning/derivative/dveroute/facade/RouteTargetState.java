package com.sellenia.positioning.derivative.dveroute.facade;

/**
 * Per-target state, created and destroyed through ReadOnlyRouteManager.
 */
public interface RouteTargetState {

    boolean hasHistory();

    long getLastRoutePointTimestamp();

    boolean hasNonConfirmedData();

    /*
     * Whether route generation is active for this target.
     */
    boolean isRouteGenerationActive();
    void setRouteGenerationActive(boolean newValue);

}
