package com.sellenia.planning.api.placement;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;

import java.util.Map;
import java.util.Optional;

/**
 * Moves access points of a floor to better positions within their deployment areas.
 *
 * @param <AdjustmentTarget> the id of the placed objects
 */
public interface ApPlacementAdjuster<AdjustmentTarget> {

    void setDebug(PrintStreamPool debugOut, Optional<String> suffix);

    void initialize(MapModelInfo modelInfo, CoordinateSystemManager coordinateSystems,
            EnvironmentStructureService envService, ApDeploymentAreas deploymentAreas);

    AdjustmentWorkspace<AdjustmentTarget> createWorkspace();

    /**
     * Keeps a target within the given distance of the polygon.
     */
    void addApPlacementRestriction(AdjustmentTarget adjustmentTarget, MultiPolygon2D restrictionPolygon,
            double maximumAdjustmentDistance, AdjustmentWorkspace<AdjustmentTarget> workspace);

    /**
     * @return the adjusted position of each target of the input
     */
    Map<AdjustmentTarget, MapPoint> adjustPlacement(MapFloorID floorId, Map<AdjustmentTarget, MapPoint> input,
            AdjustmentWorkspace<AdjustmentTarget> workspace);
}
