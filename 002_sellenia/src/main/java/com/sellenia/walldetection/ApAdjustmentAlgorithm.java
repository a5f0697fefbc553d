/*
 * Adjusts target positions in a phase chosen by the shared workspace. In START, the centroid
 * calculator's position is snapped to the nearest point of an effective deployment area. In every
 * other phase, that snapped centroid becomes the centre of a weighted sample search, and the first
 * location found is snapped in turn. Effective areas are deployment areas clipped by the target's
 * distance restriction. initialize and setEstimateSource must come before prepareWorkspace, which
 * builds each worker's location search, and prepareWorkspace must come before adjustTarget.
 * Statistics go into the shared AdjustmentWorkspaceImpl.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.weight.LinearWeightFunction;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Flag;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

/**
 * Adjuster for AP locations using weighted samples nearest to rough AP position
 * estimate.
 */
public class ApAdjustmentAlgorithm<AdjustmentTarget> implements AdjustmentAlgorithm<AdjustmentTarget> {

    /**
     * Shares the LocationAdjuster logger, so warnings from here appear under that logger.
     */
    private static Logger logger = LocationAdjuster.logger;

    /**
     * Stays empty unless setDebugOutput receives a non-null pool.
     */
    private Optional<RestrictionAreaDebugWriter<AdjustmentTarget>> debugWriter = Optional.empty();
    private AdjustmentStrategy<AdjustmentTarget> centroidCalculator = new WallAttenuationAdjuster<>();
    private LocationSource sampleIndex;
    private AdjustmentOptions options;
    private RfEstimateSource estimateSource;

    @Override
    public void setDebugOutput(PrintStreamPool pool) {
        // A null pool leaves debugWriter empty and the centroid calculator's output unchanged.
        debugWriter = RestrictionAreaDebugWriter.create(pool);
        if(pool != null)
            centroidCalculator.setOutput(pool);
    }

    @Override
    public void initialize(MapModelInfo mapInfo,
                           ApDeploymentAreas deploymentAreas,
                           EnvironmentStructureService structureService,
                           CoordinateSystemManager coordinateSystem,
                           LocationSource sampleIndex,
                           AdjustmentOptions options) {
        this.sampleIndex = sampleIndex;
        this.options = options;
        // sampleIndex and options are kept for prepareWorkspace; the calculator receives the
        // remaining services.
        this.centroidCalculator.initialize(mapInfo, deploymentAreas, structureService, coordinateSystem);
    }

    @Override
    public void setEstimateSource(MapFloorID floorId, RfEstimateSource estimateSource) {
        // floorId is ignored. Workspaces prepared afterwards get this source for their locator,
        // and finetuning reads this field directly for quality lookups.
        this.estimateSource = estimateSource;
    }

    @Override
    public void prepareWorkspace(MapFloorID floorId,
                               List<MultiPolygon2D> deploymentAreas,
                               PointAdjustment<AdjustmentTarget> w,
                               TargetAdjustmentWorkspace<AdjustmentTarget> f) {
        // w must be the DefaultAdjustmentWorkState that newWorkspace creates; any other
        // PointAdjustment fails this cast.
        DefaultAdjustmentWorkState t = (DefaultAdjustmentWorkState)w;
        t.floorId = floorId;
        t.deploymentAreas = deploymentAreas;
        // Each prepared workspace gets its own search instance bound to this floor, so workers do
        // not share search state.
        t.locator = new DefaultLocationSearch();
        t.locator.initialize(sampleIndex, options, estimateSource, floorId.getFloorId());
    }

    @Override
    public AdjustmentStrategy<AdjustmentTarget> getCentroidCalculator() {
        return centroidCalculator;
    }

    @Override
    public void reset() {
    }

    /**
     * Search for new points for the AP near the original point.
     */
    @Override
    public Point2D adjustTarget(AdjustmentTarget target,
                                List<MultiPolygon2D> candidateAreas,
                                PointAdjustment<AdjustmentTarget> w,
                                TargetAdjustmentWorkspace<AdjustmentTarget> f) {

        DefaultAdjustmentWorkState t = (DefaultAdjustmentWorkState)w;
        // Clears the start and current points left over from the previous target handled by this
        // workspace.
        t.clearPoints();

        AdjustmentWorkspaceImpl k = (AdjustmentWorkspaceImpl)f;
        // Only START takes the start path; any other phase, including null, goes to finetuning.
        if(AdjustmentPhase.START.equals(k.phase))
            return adjustToStart(target, candidateAreas, t, f);
        else
            return adjustFinetune(target, candidateAreas, t, f);
    }

    private Point2D adjustToStart(AdjustmentTarget target,
                                List<MultiPolygon2D> candidateAreas,
                                DefaultAdjustmentWorkState<AdjustmentTarget> t,
                                TargetAdjustmentWorkspace<AdjustmentTarget> f) {
        Point2D point = centroidCalculator.findPosition(target, t.floorId, candidateAreas);
        // A null position from the centroid calculator is passed straight back to the caller.
        if(point == null) return null;

        return nearestAreaPoint(target, point, t);
    }

    private Point2D adjustFinetune(AdjustmentTarget target,
                                   List<MultiPolygon2D> candidateAreas,
                                   DefaultAdjustmentWorkState<AdjustmentTarget> t,
                                   TargetAdjustmentWorkspace<AdjustmentTarget> f) {
        AdjustmentWorkspaceImpl k = (AdjustmentWorkspaceImpl)f;
        // The target's previous position from the shared locations map; it is used only for the
        // error statistic.
        Point2D oldPoint = ((LocationState) k.locations.get(target)).getPosition();

        // First, find a guess for where the AP should be based on area center
        Point2D point = centroidCalculator.findPosition(target, t.floorId, candidateAreas);
        if(point == null) return null;

        // avgPoint is the centre of the search and the fallback result when the search finds
        // nothing.
        Point2D avgPoint = nearestAreaPoint(target, point, t);

        double totalArea = 0.0;
        for(MultiPolygon2D p : candidateAreas)
            totalArea += p.getArea();

        // Radius of a circle with the same total area. For example, 100 m² gives about 5.64, so
        // maxRadius is about 8.46 with strictThreshold and about 3.95 without it.
        double avgRadius = Math.sqrt(totalArea / Math.PI);

        double maxRadius = avgRadius * (k.strictThreshold ? 1.5 : 0.7);

        LinearWeightFunction weightFunction = new LinearWeightFunction(0, 1, maxRadius, 0.25);

        // search for maximum sample location and adjust the AP location near that
        AtomicReference<Point2D> foundPoint = new AtomicReference<>();
        // The callback can only capture effectively final variables, so the first hit is recorded
        // through an AtomicReference and a Flag.
        Flag found = new Flag();

        // find estimate quality at the start location before adjustment
        LocationPoint startLocation = t.locator.getResult().findPoint(t.floorId.getFloorId(), avgPoint);
        // Start quality is counted only when the locator finds a sample point at avgPoint;
        // otherwise a warning is logged and no statistic is added.
        if(startLocation != null) {
            double startQuality = estimateSource.getEstimate(startLocation.getID());
            k.qualityStats.update(startQuality);
        }
        else {
            logger.warn("Could not find start position for point:" + avgPoint + " in map:" + t.floorId);
        }

        Optional<MultiPolygon2D> restrictionArea = Optional.empty();
        // A target with a restriction limits the search to its restriction area and, with debug
        // output on, writes that area out.
        if(t.restrictions.containsKey(target)) {
            DistanceRestriction restriction = t.restrictions.get(target);
            debugWriter.ifPresent((w2) -> w2.writeRestriction(target, restriction, t));
            restrictionArea = Optional.of(restriction.getRestrictionArea());
        }

        t.locator.search(avgPoint, maxRadius, Optional.of(weightFunction), restrictionArea, (point2, value) -> {
            // Keeps only the first reported location and adds its estimate to distanceStats. The
            // callback returns false for that first call and true for any later one.
            if(!found.isRaised()) {
                foundPoint.set(point2);
                found.raise();

                // Update quality statistics for the found location
                double quality = estimateSource.getEstimate(value.getLocationId());
                k.distanceStats.update(quality);

                return false;
            }

            return true;
        });

        // With no hit, avgPoint is returned and no error or spread statistic is added; the warning
        // is logged only when a restriction was in force.
        if(!found.isRaised()) {
            if(restrictionArea.isPresent())
                logger.warn("Could not find new AP location inside restriction area, using avgPoint:" + avgPoint
                        + " restrictionArea:" + restrictionArea.get()
                        + " dist:" + restrictionArea.get().distance(avgPoint));
            return avgPoint;
        }

        point = nearestAreaPoint(target, foundPoint.get(), t);

        // record displacement statistics for the adjustment
        double errorDistance = oldPoint.distance(avgPoint);
        double displacementDist = avgPoint.distance(point);


        k.errorStats.update(errorDistance);
        k.spreadStats.update(displacementDist);

        return point;
    }

    // find nearest point on one of areas to our off-wall point.
    private Point2D nearestAreaPoint(AdjustmentTarget target, Point2D point, DefaultAdjustmentWorkState<AdjustmentTarget> t) {

        // Keeps the candidate closest to point across every effective area.
        MinScoreSelector selector = new MinScoreSelector();

        forEachEffectiveArea(target, t, (originalArea, area) -> {
            Point2D candidate = area.getNearestPoint(point);
            // Areas with no nearest point are logged and skipped rather than failing the whole
            // search.
            if(candidate != null)
                selector.update(candidate, candidate.distance(point));
            else
                logger.warn("Could not calculate nearest point between point:" + point + " and " + area
                        + " ignoring...");
        });

        return (Point2D) selector.get();
    }

    /**
     * Iterate deployment areas clipping values according to restrictive distance
     * for the AP.
     */
    private void forEachEffectiveArea(AdjustmentTarget target,
                                      DefaultAdjustmentWorkState<AdjustmentTarget> t,
                                      BiConsumer<MultiPolygon2D, MultiPolygon2D> fun) {
        for(MultiPolygon2D area : t.deploymentAreas) {
            // skip empty areas
            if(area.isEmpty()) continue;

            MultiPolygon2D effectiveArea = effectiveArea(target, t, area);
            if(effectiveArea != null) {
                debugWriter.ifPresent((dw) -> dw.writeDeploymentAreas(area, effectiveArea, t));
                fun.accept(area, effectiveArea);
            }
        }
    }

    /**
     * Calculate the effective area taking into account possible restriction applying to current target.
     */
    private MultiPolygon2D effectiveArea(AdjustmentTarget target,
                                DefaultAdjustmentWorkState<AdjustmentTarget> t,
                                MultiPolygon2D area) {
        // A target with no restriction uses the area unchanged. An empty clip returns null, which
        // forEachEffectiveArea treats as a skip.
        if(t.restrictions.containsKey(target)) {
            MultiPolygon2D effectiveArea = area.intersection(t.restrictions.get(target).getRestrictionArea());
            if(effectiveArea.isEmpty())
                // empty intersection: ignore this area
                return null;
            else
                return effectiveArea;
        }
        else return area;
    }

    @Override
    public PointAdjustment<AdjustmentTarget> newWorkspace() {
        // The new state has no floor, areas, locator or restrictions until setAdjustments and
        // prepareWorkspace fill them.
        return new DefaultAdjustmentWorkState<>();
    }
}
