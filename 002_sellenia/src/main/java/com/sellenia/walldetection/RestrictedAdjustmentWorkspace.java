/*
 * Holds a floor id and, for each adjustment target, one DistanceRestriction built from areas and a
 * distance. Restrictions can only be added, because reset leaves all state as it is.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RestrictedAdjustmentWorkspace<AdjustmentTarget> implements AdjustmentWorkspace<AdjustmentTarget> {
    private MapFloorID floorId;
    private Map<AdjustmentTarget, DistanceRestriction> restrictions = new HashMap<AdjustmentTarget, DistanceRestriction>();

    public RestrictedAdjustmentWorkspace() {
        super();
    }

    @Override
    public void reset() {
    }

    public void setFloorId(MapFloorID floorId) {
        this.floorId = floorId;
    }
    
    public MapFloorID getFloorId() {
        return floorId;
    }

    /**
     * The first restriction for a target wins: a later call for the same target is ignored and
     * only logged at debug level through ParallelApPlacementAdjuster's logger. Targets are told
     * apart by their equals and hashCode.
     */
    public void addApPlacementRestriction(AdjustmentTarget ap, MultiPolygon2D areas, double distance) {
        if (restrictions.containsKey(ap)) {
            if (ParallelApPlacementAdjuster.logger.isDebugEnabled()) {
                ParallelApPlacementAdjuster.logger.debug("We already have restrictions for " + ap);
            }
            return;
        }
        restrictions.put(ap, new DistanceRestriction(areas, distance));
    }

    public Map<AdjustmentTarget, DistanceRestriction> getRestrictions() {
        // Callers get a read-only view that still shows later additions.
        return Collections.unmodifiableMap(restrictions);
    }

}
