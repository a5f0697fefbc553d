/*
 * Represents a rail point that could be picked and builds a RailPointHandle for it on demand,
 * carrying the model and transform that the handle needs.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class RailPointHandleCandidate extends PointHandleCandidate {
    private final RailModel railModel;
    private final RailPoint railPoint;
    private final Transform transform;

    /**
     * Rejects null arguments so createHandle always has what the handle constructor requires.
     */
    public RailPointHandleCandidate(RailModel railModel, RailPoint railPoint, Transform transform) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }

        if (railPoint == null) {
            throw new IllegalArgumentException("railPoint: null");
        }

        if (transform == null) {
            throw new IllegalArgumentException("transform: null");
        }

        this.railModel = railModel;
        this.railPoint = railPoint;
        this.transform = transform;
    }

    @Override
    public Position getPosition() {
        return railPoint.getPosition();
    }

    /**
     * Returns a fresh handle on each call; because handles compare by model and point, handles
     * built from one candidate are equal.
     */
    @Override
    public Handle createHandle() {
        return new RailPointHandle(railModel, railPoint, transform);
    }

    @Override
    public int hashCode() {
        return railPoint.hashCode();
    }

    /**
     * Equality ignores the model and transform, so two candidates for the same point are equal,
     * matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        RailPointHandleCandidate that = (RailPointHandleCandidate) obj;
        return that.railPoint.equals(railPoint);
    }
}
