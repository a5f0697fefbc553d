/*
 * Declares the driver for a debug-instrumented adjustment run. startAdjustment receives the map,
 * coordinate, structure, deployment, coverage and quality services along with the options.
 * setOutput and setProgressListener configure where output and progress go. adjustTargets turns
 * one floor's input locations into adjusted locations using a workspace, and recordStep receives
 * each step's intersection area and largest weight displacement.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.util.Map;
import java.util.Optional;

public interface AdjustmentDebugger<AdjustmentTarget> {

    void startAdjustment(MapModelInfo mapInfo,
                         CoordinateSystemManager coordinateSystem,
                         EnvironmentStructureService structureService,
                         ApDeploymentAreas deploymentAreas,
                         boolean useWeightedAreaIntersection,
                         CoverageSettings coverageSettings,
                         AdjustmentOptions options,
                         LocationQualityModel locationQualityModel);

    /**
     * The suffix is optional; a null pool argument is not ruled out by the signature.
     */
    void setOutput(PrintStreamPool pool, Optional<String> suffix);

    void setProgressListener(SingleTaskProgressListener progressListener);

    void recordStep(AdjustmentTarget target,
                    MultiPolygon2D intersection,
                    double maxWeightDisplacement,
                    AdjustmentWorkspace<AdjustmentTarget> w);

    /**
     * Returns a map from each target to its adjusted point, keyed like inputLocations.
     */
    Map<AdjustmentTarget,MapPoint> adjustTargets(MapFloorID currentFloor,
                                                 Map<AdjustmentTarget, MapPoint> inputLocations,
                                                 AdjustmentWorkspace<AdjustmentTarget> workspace);

    AdjustmentWorkspace<AdjustmentTarget> getWorkspace();
}
