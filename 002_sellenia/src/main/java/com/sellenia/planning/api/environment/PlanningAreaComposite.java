package com.sellenia.planning.api.environment;

import com.sellenia.geometry.Polygon;
import com.sellenia.geometry2d.MultiPolygon2D;

import java.util.List;
import java.util.UUID;

/**
 * One planning area: the coverage area it stands for, the part of it where access points may
 * be placed and the part that must be covered.
 */
public interface PlanningAreaComposite {

    /**
     * A polygon of a map.
     */
    interface AreaPolygon {
        long getMapId();

        Polygon getPolygon();
    }

    /**
     * The coverage area of the model a planning area stands for.
     */
    interface CoverageArea {
        /**
         * @return the id of the coverage area in the model
         */
        long getContextId();

        AreaPolygon getMapPolygon();
    }

    int getPlanningAreaId();

    UUID getCoverageAreaId();

    long getMapId();

    long getFloorId();

    CoverageArea getPlanningCoverageArea();

    MultiPolygon2D getApDeploymentArea();

    List<MultiPolygon2D> getTargetPlanningArea();
}
