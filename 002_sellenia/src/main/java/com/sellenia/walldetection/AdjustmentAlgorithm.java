package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;

/**
 * Generic interface for an adjustment algorithm, separate from the adjustment framework.
 */
public interface AdjustmentAlgorithm<AdjustmentTarget> {

    /**
     * Sets a debug output pool which if not null will be used to store debug plots.
     */
    void setDebugOutput(PrintStreamPool pool);

    /**
     * Initialize the adjustment algorithm. Configuration settings are given in options-parameter.
     * Rest of the parameters represent ready made services for the adjustment algorithm to use.
     */
    void initialize(MapModelInfo mapInfo,
                    ApDeploymentAreas deploymentAreas,
                    EnvironmentStructureService structureService,
                    CoordinateSystemManager coordinateSystem,
                    LocationSource sampleIndex,
                    AdjustmentOptions options);

    /**
     * Sets the current estimate source.
     */
    void setEstimateSource(MapFloorID currentFloor, RfEstimateSource estimateSource);

    /**
     * Do any workspace setup required for adjusting next point.
     */
    void prepareWorkspace(MapFloorID floorId,
                          List<MultiPolygon2D> list,
                          PointAdjustment<AdjustmentTarget> work,
                          TargetAdjustmentWorkspace<AdjustmentTarget> workState);

    /**
     * Runs preset adjustment for a new point in an adjustment iteration.
     */
    Point2D adjustTarget(AdjustmentTarget target,
                         List<MultiPolygon2D> areas, PointAdjustment<AdjustmentTarget> work,
                         TargetAdjustmentWorkspace<AdjustmentTarget> coordinator);


    /**
     * Reset background calculation.
     */
    void reset();

    /**
     * Create a workspace for use in multicore setup.
     */
    PointAdjustment<AdjustmentTarget> newWorkspace();

    /**
     * Algorithm used to calculate initial position for an AP using environment polygons.
     */
    AdjustmentStrategy<AdjustmentTarget> getCentroidCalculator();
}
