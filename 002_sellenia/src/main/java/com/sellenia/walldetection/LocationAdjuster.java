/*
 * Adjusts target locations one floor at a time. startAdjustment must run first: it stores the
 * model, deployment areas, coordinate system and quality model that adjustTargets reads, and it
 * initializes the placement algorithm. adjustTargets separates points that are too close, builds a
 * possibly reweighted estimate source and creates clamped location states. It then drives a
 * MulticorePhasedTask through repeated cycles of reset, region preparation, ranking, moving and
 * convergence checking, first in the START phase and then in finetuning. The workspace from
 * getWorkspace carries restrictions and, in strict mode, recorded distances into later floors.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.placement.AdjustmentResultListener;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.worker.phased.MulticorePhasedTask;
import com.sellenia.worker.phased.MulticorePhasedTask.TASK_CONTROL;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Optimizes the locations for APs.
 *
 * @param <AdjustmentTarget> The type of object to be optimized
 */
public class LocationAdjuster<AdjustmentTarget> implements
        AdjustmentDebugger<AdjustmentTarget>,
        Advanceable {

    /**
     * The other classes in this package take their logger from here.
     */
    static Logger logger = Logger.getLogger("com.sellenia.planning.adjustment.lscore");

    private MapModelInfo modelInfo;
    private ApDeploymentAreas deploymentAreas;
    private CoordinateSystemManager coordinateSystems;

    /**
     * While empty, every ifPresent call below skips its debug output or callback.
     */
    private Optional<AdjustmentDebugWriter<AdjustmentTarget>> resultWriter = Optional.empty();
    private Optional<AdjustmentResultListener<AdjustmentTarget>> resultListener = Optional.empty();

    AdjustmentAlgorithm<AdjustmentTarget> placementModel;

    private final AdjustmentParameters settings;

    /**
     * Copied into the workspace on each run; it also decides whether estimates are reweighted and
     * whether distances are recorded.
     */
    private boolean strictThreshold;

    private Optional<SingleTaskProgressListener> progressListener = Optional.empty();
    private int currentStep;

    private LocationSource mapData;

    private LocationQualityModel weighting;

    public LocationAdjuster() {
        this.settings = new AdjustmentParameters();
        this.placementModel = new ApAdjustmentAlgorithm<>();
    }

    @Override
    public void setProgressListener(SingleTaskProgressListener progress) {
        // A null listener becomes empty, so progress reporting is skipped.
        progressListener = Optional.ofNullable(progress);
    }

    @Override
    public void setOutput(PrintStreamPool pool, Optional<String> salt) {
        // When a writer is created, the placement model gets its pool too, so both write debug
        // output to the same place.
        this.resultWriter = AdjustmentDebugWriter.create(pool, salt);
        this.resultWriter.ifPresent(output -> {
            placementModel.setDebugOutput(output.getPool());
        });
    }

    @Override
    public void startAdjustment(MapModelInfo model, CoordinateSystemManager coordinateSystem, EnvironmentStructureService environment, ApDeploymentAreas areas, boolean strict, CoverageSettings coverage, AdjustmentOptions options, LocationQualityModel locationQualityModel) {
        // Write out the script for debugging the location placement
        resultWriter.ifPresent(output -> {
            output.writeApLocationScript(model, coordinateSystem);
        });

        this.strictThreshold = strict;
        this.coordinateSystems = coordinateSystem;
        this.modelInfo = model;
        this.deploymentAreas = areas;
        // mapData is used by computeResult as well as by the variance phase in the loop.
        this.mapData = new LocationSourceFactory(coverage);
        this.weighting = locationQualityModel;

        long startTime = System.currentTimeMillis();
        placementModel.initialize(model, areas, environment, coordinateSystem, mapData, options);
        long endTime = System.currentTimeMillis();

    }

    @Override
    public AdjustmentWorkspace<AdjustmentTarget> getWorkspace() {
        // Each call returns a fresh workspace; reusing one workspace across floors is what lets
        // recorded distances affect the next floor.
        return new AdjustmentWorkspaceImpl<>(settings, coordinateSystems);
    }

    @Override
    public void recordStep(AdjustmentTarget id, MultiPolygon2D area, double maxDistance, AdjustmentWorkspace<AdjustmentTarget> workspace) {

        // The cast requires the workspace to come from getWorkspace.
        AdjustmentWorkspaceImpl<AdjustmentTarget> workspaceImpl = (AdjustmentWorkspaceImpl<AdjustmentTarget>) workspace;
        workspaceImpl.addApPlacementRestriction(id, area, maxDistance);
    }

    @Override
    public Map<AdjustmentTarget, MapPoint> adjustTargets(MapFloorID floor, Map<AdjustmentTarget,
            MapPoint> locations, AdjustmentWorkspace<AdjustmentTarget> workspace) {

        // if our objects are too close by we apply a very small distance
        locations = PointSeparator.adjustPoints(locations);

        progressListener.ifPresent((listener) -> {
            listener.taskStarted();
        });
        currentStep = 0;
        AdjustmentWorkspaceImpl<AdjustmentTarget> data = (AdjustmentWorkspaceImpl<AdjustmentTarget>) workspace;
        // Resets iteration and phase so that each floor starts from START with fresh statistics.
        data.restart();

        data.strictThreshold = this.strictThreshold;
        data.currentFloor = floor;

        final List deploymentAreas = this.deploymentAreas.getAreasForFloor(floor.getFloorId());
        final double pixelsPerMeter = this.modelInfo.getMapPixelsPerMeter(floor.getFloorId());

        // Dump Movement script
        resultWriter.ifPresent(output -> {
            output.writeAdjustmentScript(floor.getFloorId());
        });

        // In strict mode the factor is settings.minWeight times the workspace weight, and
        // reweighting further requires the recorded floor to be adjacent. Otherwise the plain
        // quality model is used.
        final EstimateResult rfData = AdjustmentSupport.computeResult(floor, data, mapData, weighting, strictThreshold ? Optional.of(scaledAverage(data)) : Optional.empty(), resultWriter);
        placementModel.setEstimateSource(floor, rfData);

        final Polygon2D area = MapBounds.mapBoundingPolygonMeters(modelInfo, floor.getMapId());

        // The separated positions are clamped into the floor's bounding polygon in meters.
        data.locations = AdjustmentSupport.createLocations(locations, area);
        resultWriter.ifPresent(output -> {
            output.writeInputTopology(floor, area, data, placementModel, this.deploymentAreas, data.locations, data.placementRestrictions);
        });

        long start = System.currentTimeMillis();

        final Counter workspaceCounter = new Counter();

        // Runs over the target keys, with AdjustmentState objects supplied by the provider for the
        // parallel phases.
        final MulticorePhasedTask<Object, AdjustmentTarget, AdjustmentState<AdjustmentTarget>> phases = new MulticorePhasedTask<>(
                locations.keySet(),
                new TaskWorkspaceProvider(
                        this,
                        data,
                        workspaceCounter,
                        floor,
                        deploymentAreas,
                        area
                )
        );

        // The phases are chained in this order and run by executeUntilReady; each controlled phase
        // returns CONTINUE or STOP.
        phases
                .controlledPhase((targets) -> {
                    // Reset Statistics
                    data.resetStatistics();

                    // Force the placement regions to be computed again
                    targets.forEach((location) -> {
                        // Positions changed in the previous cycle, so the dominance map must be
                        // rebuilt before candidate regions are read.
                        location.markUninitialized();
                    });
                    return TASK_CONTROL.CONTINUE;
                })
                .forEachParallelPhase((id, location) -> {
                    LocationUpdater.prepareLocation(id, location);
                    // Quality feeds only the ranking, which happens only in finetuning.
                    if (AdjustmentPhase.LOCATION_FINETUNING.equals(data.phase)) {
                        LocationUpdater.computeVariance(data.currentFloor, id, mapData, rfData, location);
                    }
                })
                .controlledPhase((targets) -> {
                    if (AdjustmentPhase.LOCATION_FINETUNING.equals(data.phase)) {
                        // Sort
                        AdjustmentSupport.prepareIteration(data, resultWriter);
                    }
                    return TASK_CONTROL.CONTINUE;
                })
                .forEachParallelPhase((id, location) -> {
                    // Moves are only staged as pending positions here; the next controlled phase
                    // applies them through commitMove.
                    LocationUpdater.moveLocation(id, location);
                })
                .controlledPhase((targets) -> {
                    boolean finished = AdjustmentSupport.hasConverged(data, resultWriter, resultListener);
                    if (AdjustmentPhase.LOCATION_FINETUNING.equals(data.phase)) {
                        // Fixing follows the convergence check, so newly fixed locations stop
                        // moving from the next cycle on.
                        AdjustmentSupport.lockStableLocations(data);
                    }

                    if (finished) {
                        // The first convergence only switches from START to finetuning. The
                        // iteration counter is not reset, so finetuning begins with an already
                        // loosened threshold, and its own convergence stops the task.
                        if (AdjustmentPhase.START.equals(data.phase)) {
                            data.phase = AdjustmentPhase.LOCATION_FINETUNING;
                            return TASK_CONTROL.CONTINUE;
                        }
                        return TASK_CONTROL.STOP;
                    } else {
                        return TASK_CONTROL.CONTINUE;
                    }

                })
                .executeUntilReady();

        long end = System.currentTimeMillis();

        final Map<AdjustmentTarget, MapPoint> result = data.currentPositions();
        resultWriter.ifPresent(output -> {
            output.writeAdjustedLocations(data, result, coordinateSystems.getFloorAltitude(floor.getFloorId()), mapData, rfData);
        });

        // Record Distances
        if (strictThreshold) {
            // Stores this floor and its result so that a later run on an adjacent floor in the
            // same building can reweight estimates, with pixelsPerMeter as the distance scale.
            data.recordDistances(floor, result, area, pixelsPerMeter);
        }

        placementModel.reset();

        progressListener.ifPresent((listener) -> {
            listener.taskProgress(100);
            listener.taskCompleted();
        });
        
        // Dump Result script
        resultWriter.ifPresent(output -> {
            output.writeResultScript(data.locations);
        });

        return result;
    }

    @Override
    public boolean advance() {
        // Stepwise advancing is not supported, and every call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Compute the factor for the weighting.
     */
    private double scaledAverage(TargetAdjustmentWorkspace<AdjustmentTarget> data) {
        // Example: a weight of 8 with minWeight 0.5 gives sigma 4, so records within 8 of each
        // recorded position are weighted.
        final double avg = data.getWeight();
        return settings.minWeight * avg;
    }

}
