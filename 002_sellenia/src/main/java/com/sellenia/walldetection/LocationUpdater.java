package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.VarianceMinMaxCalculator;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

/**
 * Methods for updating the locations of APs.
 *
 */
class LocationUpdater {

    private static Logger logger = LocationAdjuster.logger;

    /**
     * Prepare the current AP.
     * 
     * @param <AdjustmentTarget>
     *            the target type
     * @param id
     *            the id of the AP
     * @param data
     *            the state
     */
    static <AdjustmentTarget> void prepareLocation(AdjustmentTarget id, AdjustmentState<AdjustmentTarget> data) {
        // The dominance regions are solved once per round, from the positions current at that
        // time. The first round after markUninitialized triggers the solve.
        if (!data.initialized) {
            updateBounds(data, data.locations, data.area);
        }

        LocationState<AdjustmentTarget> location = data.locations.get(id);

        // This target's region is intersected with every area polygon, and empty results are
        // dropped. Setting the areas also clears the previous quality.
        List<MultiPolygon2D> regionFragments = clipToArea(data.strategy.getDominanceArea(id, data.positions), data.areaPolygons);
        location.setCandidateAreas(regionFragments);

        if (!regionFragments.isEmpty()) {
        }
    }

    /**
     * Move the current AP.
     * 
     * @param <AdjustmentTarget>
     *            the target type
     * @param id
     *            the id of the AP to move
     * @param data
     *            the state
     */
    static <AdjustmentTarget> void moveLocation(AdjustmentTarget id, AdjustmentState<AdjustmentTarget> data) {
        LocationState<AdjustmentTarget> location = data.locations.get(id);

        List<MultiPolygon2D> regionFragments = location.getCandidateAreas();
        // With no candidate area the pending position stays unset, so commitMove reports no change
        // for this location.
        if (regionFragments == null || regionFragments.isEmpty()) {
            return;
        }

        // The placer result is taken as a new position. A null result keeps the current point,
        // which commitMove then sees as a zero distance, not a change.
        Point2D pz = data.placer.adjustTarget(id, regionFragments, data.tracker, data.workspace);

        // We Handle this without moving if undefined
        if (pz == null) {
            pz = location.getPosition();
        }

        data.tracker.getTargetPoint();
        data.tracker.getSourcePoint();

        location.setPendingPosition(pz);
    }

    private static <AdjustmentTarget> void updateBounds(AdjustmentState<AdjustmentTarget> data, Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations, Polygon2D loadedAps) {
        Map<AdjustmentTarget, Point2D> aplocations = new HashMap<>();
        for (Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : locations.entrySet()) {
            aplocations.put(entry.getKey(), entry.getValue().getPosition());
        }

        data.strategy.setPoints(aplocations, loadedAps);
        data.positions = data.strategy.computeDominanceMap();
        data.initialized = true;
    }

    /**
     * Returns only non-empty intersections. The list is empty if the region misses all areas.
     */
    private static List<MultiPolygon2D> clipToArea(Polygon2D area, List<MultiPolygon2D> regions) {
        List<MultiPolygon2D> target = new ArrayList<>();
        for (MultiPolygon2D polygon : regions) {
            final MultiPolygon2D result = polygon.intersection(area);
            if (result == null || result.isEmpty()) {
                continue;
            }

            target.add(result);
        }

        return target;
    }

    /**
     * Computes the variance for the provided location and stores it in the
     * workspace.
     * 
     * @param <AdjustmentTarget>
     *            the target type
     * @param reader
     *            Floor data
     * @param callback
     *            the estimate source
     * @param data
     *            the state
     */
    public static <AdjustmentTarget> void computeVariance(MapFloorID floor, AdjustmentTarget id, LocationSource reader, RfEstimateSource callback,
        AdjustmentState<AdjustmentTarget> data) {

        // This relies on prepareLocation having set the candidate areas earlier in the same
        // parallel phase. Otherwise the loop below gets null.
        LocationState<AdjustmentTarget> location = data.locations.get(id);

        final VarianceMinMaxCalculator vmm = new VarianceMinMaxCalculator();
        for (MultiPolygon2D choice : location.getCandidateAreas()) {
            reader.forEachLocation(floor.getFloorId(), choice, (data2) -> {
                // Each location cell adds its estimate, weighted by the cell's area.
                vmm.update(callback.getEstimate(data2.getID()), data2.getCellArea());
            });
        }

        // A null result becomes an empty quality, which ranks as 100.
        location.setQuality(vmm.get());
    }
}
