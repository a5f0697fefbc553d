/*
 * Carries state within one adjustment run and across runs. Within a run it holds the phase,
 * iteration counter, threshold mode, current floor, location states and statistics;
 * LocationAdjuster resets these through restart. Across runs, recordDistances stores a reference
 * floor with its final positions and accumulates the distances between them. isFloorSelected,
 * getWeight and setCostFunction later use these to weight estimates on an adjacent floor.
 * Placement restrictions are collected per target and exposed read-only.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.math.series.Average;
import com.sellenia.math.series.VarianceMinMaxCalculator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiFunction;

import org.apache.log4j.Logger;

/**
 * Contains the configuration data for the adjustment algorithm.
 *
 * @param <AdjustmentTarget> the target type
 */
class AdjustmentWorkspaceImpl<AdjustmentTarget> implements TargetAdjustmentWorkspace<AdjustmentTarget> {

    private static Logger logger = LocationAdjuster.logger;

    /**
     * Set by recordDistances and cleared by reset; null means no floor has been recorded yet.
     */
    private MapFloorID referenceFloor;
    MapFloorID currentFloor;
    private HashMap<AdjustmentTarget, MapPoint> initialPositions;

    private CompactHistogram distanceHistogram = new CompactHistogram();
    private Average averageDistance = new Average();

    /**
     * A solver instance of its own, separate from the one held by each AdjustmentState.
     */
    DominanceSolver<AdjustmentTarget> algorithm = (DominanceSolver) new DefaultPlacementRegionSolver();
    Map<AdjustmentTarget, DistanceRestriction> placementRestrictions = new HashMap<>();

    private AdjustmentParameters settings;
    private CoordinateSystemManager csm;

    AdjustmentPhase phase = AdjustmentPhase.START;
    int iteration;

    boolean strictThreshold;

    Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations;
    /**
     * restart does not touch this, so intermediate result indices keep rising across runs that
     * share the workspace.
     */
    int resultIndex = 0;

    VarianceMinMaxCalculator distanceStats = new VarianceMinMaxCalculator();
    VarianceMinMaxCalculator qualityStats = new VarianceMinMaxCalculator();
    VarianceMinMaxCalculator errorStats = new VarianceMinMaxCalculator();
    VarianceMinMaxCalculator spreadStats = new VarianceMinMaxCalculator();

    public AdjustmentWorkspaceImpl(AdjustmentParameters settings, CoordinateSystemManager csm) {
        this.settings = settings;
        this.csm = csm;
    }

    /**
     * Called at the start of every adjustTargets run; the recorded reference floor and distances
     * are left intact.
     */
    public void restart() {
        this.iteration = 0;
        this.phase = AdjustmentPhase.START;
        resetStatistics();
    }

    public void resetStatistics() {
        distanceStats.reset();
        qualityStats.reset();
        errorStats.reset();
        spreadStats.reset();
    }

    /**
     * Needs currentFloor and locations to be set, which adjustTargets does before its loop; every
     * point gets the current floor's id.
     */
    public Map<AdjustmentTarget, MapPoint> currentPositions() {
        final Map<AdjustmentTarget, MapPoint> result = new HashMap<>();

        for (Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : locations.entrySet()) {
            result.put(entry.getKey(), new MapPoint(currentFloor.getFloorId(), entry.getValue().getPosition().getX(), entry.getValue().getPosition().getY()));
        }

        return result;
    }

    @Override
    public void reset() {
        this.referenceFloor = null;
        this.initialPositions = null;
        this.distanceHistogram.reset();
        this.averageDistance.reset();
    }

    public void addApPlacementRestriction(AdjustmentTarget id, MultiPolygon2D area, double maxDistance) {
        // The first restriction added for a target wins, and later calls for the same target are
        // ignored.
        if (!placementRestrictions.containsKey(id)) {
            placementRestrictions.put(id, new DistanceRestriction(area, maxDistance));
        }
    }

    public void recordDistances(MapFloorID floor, Map<AdjustmentTarget, MapPoint> locations, Polygon2D area, double scale) {
        referenceFloor = floor;
        // Copies the map so that later changes to the caller's map do not reach setCostFunction.
        initialPositions = new HashMap<>(locations);

        distanceHistogram.reset();
        averageDistance.reset();

        final Map<AdjustmentTarget, Point2D> points = new HashMap<>();
        for (Entry<AdjustmentTarget, MapPoint> entry : locations.entrySet()) {
            final MapPoint location = entry.getValue();
            points.put(entry.getKey(), new Point2D(location.getX(), location.getY()));
        }

        algorithm.setPoints(points, area);
        final DominanceMap<AdjustmentTarget> map = algorithm.computeDominanceMap();

        for (AdjustmentTarget id : points.keySet()) {
            final Point2D start = points.get(id);

            Polygon2D reachable = algorithm.getDominanceArea(id, map);
            if (reachable == null) {
                // Ignore unreachable points
                continue;
            }

            // For each point with a region, the distance to every map entry value is added, scaled
            // by 1/scale. For example, a distance of 250 with scale 50 gives 5.0, counted in
            // histogram bucket 5.
            for (Entry entry : (List<Entry>) (List) map.getEntries()) {
                final double distance = start.distance((Point2D) entry.getValue()) / scale;

                averageDistance.update(distance);
                distanceHistogram.add((int) distance, 1.0);
            }
        }
    }

    @Override
    public boolean isFloorSelected(MapFloorID map) {
        // True only when a reference floor and positions are recorded, both floors share a
        // non-negative building id, and the reference is the floor directly above or below the
        // given one.
        if (csm == null || referenceFloor == null) {
            return false;
        }

        if (initialPositions == null || initialPositions.isEmpty()) {
            return false;
        }

        final long above = csm.floorAbove(map.getFloorId());
        final long below = csm.floorBelow(map.getFloorId());

        final long mapBuilding = csm.getFloorById(map.getFloorId()).getBuildingId();
        final long refBuilding = csm.getFloorById(referenceFloor.getFloorId()).getBuildingId();

        // Negative building ids are treated as unknown and never match.
        if (mapBuilding < 0 || refBuilding < 0 || mapBuilding != refBuilding) {
            return false;
        }

        if (above >= 0 && above == referenceFloor.getFloorId()) {
            return true;
        }

        if (below >= 0 && below == referenceFloor.getFloorId()) {
            return true;
        }

        return false;
    }

    @Override
    public double getWeight() {
        // Uses the average of the recorded distances, or maxDistance when nothing was recorded,
        // then clamps to maxRadius and then to step, so step wins if it exceeds maxRadius.
        // Example: an average of 12 with maxRadius 10 and step 1 gives 10.
        double result = averageDistance.getAverage();
        if (Double.isNaN(result)) {
            // No Result
            result = settings.maxDistance;
        }

        if (result > settings.maxRadius) {
            result = settings.maxRadius;
        }

        if (result < settings.step) {
            result = settings.step;
        }

        return result;
    }

    @Override
    public void setCostFunction(BiFunction<AdjustmentTarget, MapPoint, Boolean> costFunction) {

        // There is nothing to evaluate until recordDistances has stored positions.
        if (initialPositions == null) {
            return;
        }

        for (Entry<AdjustmentTarget, MapPoint> entry : initialPositions.entrySet()) {
            // Visits entries in HashMap order, and a false result stops at the current entry.
            boolean retry = costFunction.apply(entry.getKey(), entry.getValue());
            if (!retry) {
                // We stop here
                break;
            }
        }
    }

    public Map<AdjustmentTarget, DistanceRestriction> getLocations() {
        // A read-only view that still reflects later additions.
        return Collections.unmodifiableMap(placementRestrictions);
    }

}
