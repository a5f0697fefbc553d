/*
 * Static helpers used by LocationAdjuster's phased loop. createLocations builds the starting
 * LocationState map, with each point clamped into the map area. prepareIteration ranks locations
 * by their quality average. hasConverged commits pending moves, gathers movement statistics and
 * reports intermediate positions, and lockStableLocations then fixes the best-ranked movable
 * locations. computeResult wraps the estimate source and, when allowed, reweights it around the
 * workspace's recorded initial positions.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Circle2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.VarianceMinMax;
import com.sellenia.math.series.VarianceMinMaxCalculator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.placement.AdjustmentResultListener;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Counter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Support Methods for Location Adjustments.
 *
 */
class AdjustmentSupport {

    private static Logger logger = LocationAdjuster.logger;

    /**
     * Create needed locations based on the provided map.
     * 
     * @param <AdjustmentTarget>
     *            the adjustment target
     * @param apLocations
     *            the previous locations
     * @param area
     *            boundary to clamp locations to
     * @return the map
     */
    static <AdjustmentTarget> Map<AdjustmentTarget, LocationState<AdjustmentTarget>> createLocations(
            Map<AdjustmentTarget, MapPoint> apLocations, Polygon2D area) {
        // The result is keyed exactly like apLocations, so an empty input gives an empty map.
        final Map<AdjustmentTarget, LocationState<AdjustmentTarget>> result = new HashMap<>();

        for (Map.Entry<AdjustmentTarget, MapPoint> entry : apLocations.entrySet()) {
            result.put(entry.getKey(), new LocationState<>(entry.getKey(), clampToArea(entry.getKey(), entry.getValue(), area)));
        }

        return result;
    }

    private static <AdjustmentTarget> Point2D clampToArea(AdjustmentTarget id, MapPoint original, Polygon2D area) {
        Point2D location = new Point2D(original.getX(), original.getY());

        // A point outside the area is replaced by the area's nearest point, so every state starts
        // inside the boundary.
        if (!area.contains(location)) {
            return area.getNearestPoint(location);
        }

        return location;
    }

    /**
     * Check convergence of the algorithm.
     * 
     * @param <AdjustmentTarget>
     *            the target type
     * @param workspace
     *            the workspace
     * @param resultWriter
     *            output
     * @param callback
     *            the algorithm result listener
     * @return true, if converged
     */
    static <AdjustmentTarget> boolean hasConverged(AdjustmentWorkspaceImpl<AdjustmentTarget> workspace, Optional<AdjustmentDebugWriter<AdjustmentTarget>> resultWriter,
                                                   Optional<AdjustmentResultListener<AdjustmentTarget>> callback) {

        // The counter rises on every call and is reset only by restart, so the threshold below
        // keeps growing across both phases of a run.
        workspace.iteration++;

        boolean hasMoved = false;
        int fixed = 0;

        final VarianceMinMaxCalculator statistics = new VarianceMinMaxCalculator();
        for (Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : workspace.locations.entrySet()) {
            // commitMove applies any pending position; it returns false when nothing was pending
            // or the step was below 0.1, and those locations count as fixed.
            if (entry.getValue().commitMove()) {
                hasMoved = true;
            } else {
                fixed++;
            }

            statistics.update(entry.getValue().getLastMovement());
            resultWriter.ifPresent(writer -> writer.writeIteration(entry, workspace.iteration));
        }

        // Example: at iteration 20 the threshold is 0.01 + 0.02 = 0.03 normally, but 0.01 + 0.2 =
        // 0.21 with the strict threshold, so strict mode accepts convergence sooner.
        double threshold = 0.01 + workspace.iteration / 1000.0;
        if (workspace.strictThreshold) {
            threshold = 0.01 + workspace.iteration / 100.0;
        }

        // Quiet if the average movement is small or most locations did not move
        boolean quietEnough = statistics.getAverage() < threshold || ((double) fixed / workspace.locations.size()) > 0.95;
        // Finished when nothing moved, or when movement is quiet. For example, 96 unmoved
        // locations out of 100 gives 0.96 > 0.95, which finishes even though 4 still moved. With
        // no locations, hasMoved stays false, so the result is finished.
        boolean finished = hasMoved && !quietEnough ? false : true;

        // resultIndex is post-incremented, so each reported intermediate result gets the next
        // index.
        callback.ifPresent(c -> c.intermediateResult(workspace.resultIndex++, workspace.currentPositions()));

        return finished;
    }

    static <AdjustmentTarget> void prepareIteration(AdjustmentWorkspaceImpl<AdjustmentTarget> workspace, Optional<AdjustmentDebugWriter<AdjustmentTarget>> resultWriter) {
        assignRanks(workspace);
    }

    /**
     * Create ranks for our Locations.
     */
    private static <AdjustmentTarget> void assignRanks(AdjustmentWorkspaceImpl<AdjustmentTarget> workspace) {
        List<AdjustmentTarget> sortedIds = new ArrayList<>();
        HashMap<AdjustmentTarget, Optional<VarianceMinMax>> averageMap = new HashMap<>();

        workspace.locations.values().forEach((l) -> {
            AdjustmentTarget id = l.getTarget();
            sortedIds.add(id);
            averageMap.put(id, l.getQuality());
        });

        // Ascending by quality average, with a missing quality counted as 100, so low averages
        // come first.
        Collections.sort(sortedIds, new AverageComparator(averageMap));

        Counter counter = new Counter();
        // Ranks follow the sorted order, so the location with the lowest average receives the
        // first rank.
        sortedIds.forEach((id) -> {
            workspace.locations.get(id).setRank(counter.update(1));
        });
    }

    static <AdjustmentTarget> EstimateResult computeResult(MapFloorID floor, TargetAdjustmentWorkspace<AdjustmentTarget> workspace, LocationSource reader,
                                                           RfEstimateSource callback, Optional<Double> afactor, Optional<AdjustmentDebugWriter<AdjustmentTarget>> resultWriter) {
        // Dumps the unweighted estimate model before any reweighting.
        resultWriter.ifPresent(writer -> writer.writeRfInfoModel(floor, reader.getModel(), callback, "original"));

        final EstimateResult algorithmResult;
        final EstimateResult normalizedResult;

        // Reweighting happens only when a factor is given and the workspace's recorded reference
        // floor is directly above or below this floor in the same building.
        if (afactor.isPresent() && workspace.isFloorSelected(floor)) {
            final double sigma = afactor.get();
            final AdjacentWeightFunction function = new AdjacentWeightFunction(0, 0.1, new ThresholdFunction(new GaussianFunction(0, sigma), 0.1));
            resultWriter.ifPresent(writer -> writer.writeAdjacentWeightFunc(floor, function, sigma));

            final HashMap<Long, Double> map = new HashMap<>();
            // setCostFunction calls this lambda once per recorded initial position, and returning
            // true lets it visit all of them. Each location record within 2*sigma of a position
            // gets a weight from its distance, and weights from several positions multiply. For
            // example, 0.5 from one position and 0.4 from another give 0.2.
            workspace.setCostFunction((id, point) -> {
                Point2D pt = new Point2D(point.getX(), point.getY());
                Circle2D area = new Circle2D(pt, sigma * 2.0);
                reader.forEachLocation(floor.getFloorId(), area, (data) -> {
                    double dist = pt.distance(data.getShape());
                    double weight = function.getQuality(dist);

                    Double oldWeight = map.get(data.getID());
                    if (oldWeight != null) {
                        weight = oldWeight.doubleValue() * weight;
                    }

                    map.put(data.getID(), weight);
                });
                return true;
            });

            resultWriter.ifPresent(writer -> writer.writeWeights(floor, reader.getModel(), map));

            // The accumulated map drives the weighted source, and records never reached have no
            // entry in it.
            WeightedRfEstimateSource weightedRfData = new WeightedRfEstimateSource(callback, map);
            resultWriter.ifPresent(writer -> writer.writeRfInfoModel(floor, reader.getModel(), weightedRfData, "weighted"));

            // Both names refer to the same object, and the "normalized" dump below writes whatever
            // is returned.
            algorithmResult = normalizedResult = new EstimateResult(reader.getModel(), weightedRfData);
        } else {
            algorithmResult = normalizedResult = new EstimateResult(reader.getModel(), callback);
        }

        resultWriter.ifPresent(writer -> writer.writeRfInfoModel(floor, reader.getModel(), normalizedResult, "normalized"));

        return algorithmResult;
    }

    static <AdjustmentTarget> void lockStableLocations(AdjustmentWorkspaceImpl<AdjustmentTarget> workspace) {
        Counter children = new Counter();

        // Fix movable locations with the best rank
        for (Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : workspace.locations.entrySet()) {
            // Locations with rank 1 or better are fixed. Fixing is permanent, and
            // setPendingPosition keeps fixed locations in place, so each finetuning pass freezes
            // more locations.
            if (entry.getValue().isMovable() && entry.getValue().getRank() <= 1) {
                entry.getValue().fix();
            }

            if (entry.getValue().isMovable()) {
                children.update(1);
            }
        }
    }
}
