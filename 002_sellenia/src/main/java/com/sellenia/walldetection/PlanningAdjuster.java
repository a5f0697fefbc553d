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
 * Places each target at the position the wall attenuation strategy finds in its candidate areas,
 * then keeps it inside the target's restriction area (the area it must stay near) when the
 * workspace has one.
 */
public class PlanningAdjuster<AdjustmentTarget> implements PlacementAdjuster<AdjustmentTarget> {

    private final AdjustmentStrategy<AdjustmentTarget> strategy;
    private volatile MapFloorID currentFloor;
    private volatile List<MultiPolygon2D> currentAreas;
    private volatile AdjustmentCallback<AdjustmentTarget> lastCallback;

    public PlanningAdjuster() {
        this(new WallAttenuationAdjuster<AdjustmentTarget>());
    }

    public PlanningAdjuster(AdjustmentStrategy<AdjustmentTarget> strategy) {
        this.strategy = strategy;
    }

    @Override
    public void setPrintStreamPool(PrintStreamPool pool) {
        strategy.setOutput(pool);
    }

    @Override
    public void initialize(MapModelInfo mapModelInfo, ApDeploymentAreas deploymentAreas,
            EnvironmentStructureService structureService, CoordinateSystemManager coordinateSystemManager) {
        strategy.initialize(mapModelInfo, deploymentAreas, structureService, coordinateSystemManager);
    }

    @Override
    public void adjustFloor(MapFloorID floorId, List<MultiPolygon2D> deploymentAreas,
            AdjustmentCallback<AdjustmentTarget> callback) {
        this.currentFloor = floorId;
        this.currentAreas = deploymentAreas;
        if (callback instanceof AdjustmentContext) {
            AdjustmentContext<AdjustmentTarget> context = (AdjustmentContext<AdjustmentTarget>) callback;
            context.floorId = floorId;
            context.areas = deploymentAreas;
        }
    }

    @Override
    public Point2D findPosition(AdjustmentTarget adjustable, List<MultiPolygon2D> deploymentAreas,
            AdjustmentCallback<AdjustmentTarget> callback, AdjustmentWorkspace<AdjustmentTarget> workspace) {
        MapFloorID floor = currentFloor;
        if (callback instanceof AdjustmentContext && ((AdjustmentContext<AdjustmentTarget>) callback).floorId != null) {
            floor = ((AdjustmentContext<AdjustmentTarget>) callback).floorId;
        }
        Point2D position = strategy.findPosition(adjustable, floor, deploymentAreas);
        if (position == null) {
            return null;
        }
        if (workspace instanceof RestrictedAdjustmentWorkspace) {
            DistanceRestriction restriction = ((RestrictedAdjustmentWorkspace<AdjustmentTarget>) workspace)
                    .getRestrictions().get(adjustable);
            if (restriction != null && restriction.getRestrictionArea() != null
                    && !restriction.getRestrictionArea().contains(position)) {
                Point2D nearest = restriction.getRestrictionArea().getNearestPoint(position);
                if (nearest != null) {
                    position = nearest;
                }
            }
        }
        return position;
    }

    @Override
    public void finish() {
        currentFloor = null;
        currentAreas = null;
    }

    @Override
    public void setCallback(AdjustmentCallback<AdjustmentTarget> callback) {
        this.lastCallback = callback;
    }

    /**
     * @return a new context for one worker
     */
    @Override
    public AdjustmentCallback<AdjustmentTarget> createContext() {
        AdjustmentContext<AdjustmentTarget> context = new AdjustmentContext<>();
        context.floorId = currentFloor;
        context.areas = currentAreas;
        return context;
    }

    @Override
    public AdjustmentStrategy<AdjustmentTarget> getStrategy() {
        return strategy;
    }
}
