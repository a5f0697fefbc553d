/*
 * Declares a route engine that is set up with a component provider and works with caller-created
 * workspaces and per-target states. Scan input is made by the builder this engine supplies and
 * passed to routeRequest, and routeFlushRequest takes a device id. The require methods tell
 * configuration code which positioning inputs the engine needs.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.util.text.PrintStreamPool;

public interface ReadOnlyRouteManager {
    final static String NAME = "ReadOnlyRouteManager";

    // Static

    void setDebugEnabled(PrintStreamPool debugLogger);

    void initialize(PositioningComponentProvider provider);

    // Callback-handling

    void registerRouteListener(RouteListener listener);

    // Route control

    void routeRequest(RouteInputScanData input, RouteManagerWorkspace tws, RouteTargetState ts);

    void routeFlushRequest(long deviceId, RouteTargetState targetState, RouteManagerWorkspace ws);

    RouteManagerWorkspace createRouteManagerWorkspace();

    RouteTargetState createRouteTargetState(TargetObjectInfo tsi);

    void destroyRouteTargetState(RouteTargetState ts);

    // Data preparation

    RouteInputScanDataBuilder createRouteInputScanDataBuilder();

    // GC-handling

    void reset();

    // For configuration checks

    boolean requiresProbabilityDistribution();
    boolean requiresAllPositioningHypotheses();
    boolean requiresSelectedPositioningHypothesis();

    /** Return the name of the engine used in the RouteManager */
    String getName();
}
