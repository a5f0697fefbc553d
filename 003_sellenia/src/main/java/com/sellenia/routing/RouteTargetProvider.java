/*
 * Interface that resolves a target from its info, returns the current target, and combines a route
 * cache with a resolved value and target into IndexedItems.
 */
package com.sellenia.routing;

import com.sellenia.positioning.target.TargetObjectInfo;

public interface RouteTargetProvider {

    public LoggerConfigurable resolveTarget(TargetObjectInfo source);

    public AlgorithmState getTarget();

    public IndexedItems combineRoute(
            IndexedItems routeCache,
            LoggerConfigurable value,
            AlgorithmState target);

}
