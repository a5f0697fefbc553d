package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.Map;
import java.util.Optional;

/**
 * Collects the radio locations on one floor, keyed by radio.
 * If enabled, visited radios are restricted into the deployment area of the planning area they belong to.
 */
class RestrictionCallback implements RadioVisitor {

    /**
     * Filled with RadioId to MapPoint entries.
     */
    final Map placements;

    /**
     * Radios on other floors are ignored.
     */
    final MapFloorID floorId;

    /**
     * If set, then restrict radios to the planning areas they belong to.
     */
    final boolean restrictToArea;

    final HotspotPlacer owner;

    RestrictionCallback(HotspotPlacer owner, MapFloorID floorId, Map placements, boolean restrictToArea) {
        this.owner = owner;
        this.floorId = floorId;
        this.placements = placements;
        this.restrictToArea = restrictToArea;
    }

    /**
     * A radio is recorded before any restriction is added, so a radio without an area number is
     * still placed, only unrestricted.
     */
    @Override
    public void visit(RadioId id, Optional<Integer> areaNumber, MapPoint point) {

        // Radios whose map id is not this floor's id are skipped entirely.
        if (floorId.getFloorId() != point.getMapId()) {
            return;
        }

        placements.put(id, point);

        if (restrictToArea && areaNumber.isPresent()) {
            MultiPolygon2D restrictionArea = owner.planningAreas.getArea(areaNumber.get().intValue())
                .getApDeploymentArea();
            // The restriction goes into the placer's shared workspace.
            owner.adjuster.addApPlacementRestriction(id, restrictionArea, 0.0, owner.workspace);
        }
    }

}
