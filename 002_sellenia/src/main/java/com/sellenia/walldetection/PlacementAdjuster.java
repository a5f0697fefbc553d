/*
 * Takes the same four inputs in initialize as AdjustmentStrategy.initialize and exposes the
 * strategy it uses through getStrategy. Its findPosition differs from the strategy's: it takes no
 * floor id but gets a callback and an AdjustmentWorkspace. adjustFloor takes a floor id with that
 * floor's deployment polygons.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;

/**
 * Places adjustment targets floor by floor within deployment areas and reports through an
 * AdjustmentCallback; getStrategy hands back the AdjustmentStrategy that was used.
 */
public interface PlacementAdjuster<AdjustmentTarget> {

    void setPrintStreamPool(PrintStreamPool pool);
    
    void initialize(MapModelInfo mapModelInfo, ApDeploymentAreas deploymentAreas, EnvironmentStructureService structureService, CoordinateSystemManager coordinateSystemManager);

    void adjustFloor(MapFloorID floorId, List<MultiPolygon2D> deploymentAreas, AdjustmentCallback<AdjustmentTarget> callback);

    /**
     * The workspace is generic over the same target type, so a RestrictedAdjustmentWorkspace of
     * that type fits here.
     */
    Point2D findPosition(final AdjustmentTarget adjustable, final List<MultiPolygon2D> deploymentAreas,
            final AdjustmentCallback<AdjustmentTarget> callback, final AdjustmentWorkspace<AdjustmentTarget> workspace);
    
    void finish();

    void setCallback(AdjustmentCallback<AdjustmentTarget> callback);

    AdjustmentCallback<AdjustmentTarget> createContext();

    AdjustmentStrategy<AdjustmentTarget> getStrategy();

}
