/*
 * Holds the per-worker context that LocationUpdater reads while adjusting locations: the shared
 * location map, the clamping area, the region polygons to clip candidate regions against, the
 * placer and tracker used to pick a new point, and the workspace. The dominance map in positions
 * is built lazily from the current positions, and markUninitialized clears the flag so that the
 * next prepareLocation call rebuilds it.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.List;
import java.util.Map;

/**
 * State for a location.
 *
 * @param <AdjustmentTarget> the target type
 */
class AdjustmentState<AdjustmentTarget> {

    final DominanceSolver<AdjustmentTarget> strategy;
    final Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations;
    final Polygon2D area;
    final List<MultiPolygon2D> areaPolygons;
    final PointAdjustment<AdjustmentTarget> tracker;
    final AdjustmentWorkspaceImpl<AdjustmentTarget> workspace;
    final AdjustmentAlgorithm<AdjustmentTarget> placer;

    boolean initialized;
    DominanceMap<AdjustmentTarget> positions;

    public AdjustmentState(Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations, Polygon2D area, List<MultiPolygon2D> areaPolygons, AdjustmentAlgorithm<AdjustmentTarget> placer,
                           PointAdjustment<AdjustmentTarget> tracker, AdjustmentWorkspaceImpl<AdjustmentTarget> workspace) {
        this.locations = locations;
        this.area = area;
        this.areaPolygons = areaPolygons;
        this.placer = placer;
        this.tracker = tracker;
        this.workspace = workspace;
        this.strategy = (DominanceSolver) new DefaultPlacementRegionSolver();

        // Starting uninitialized ensures that positions is built before the first region lookup.
        markUninitialized();
    }

    public void markUninitialized() {
        this.initialized = false;
    }
}
