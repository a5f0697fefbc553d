/*
 * Handle candidate for one axis on one map. Its position is looked up from the axis on every call,
 * so it follows later moves. The handle it creates is an AlignmentAxisHandle over the same map,
 * axis and model. Equality requires the same class, map and axis.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

public class ReferencePointProjectionHandleCandidate extends PointHandleCandidate {

    private final AlignmentAxis alignmentAxis;
    private final Map map;
    private final AlignmentAxisModel alignmentAxisModel;

    public ReferencePointProjectionHandleCandidate(Map map, AlignmentAxis alignmentAxis,
            AlignmentAxisModel alignmentAxisModel) {
        this.map = map;
        this.alignmentAxis = alignmentAxis;
        this.alignmentAxisModel = alignmentAxisModel;
    }

    @Override
    protected Handle createHandle() {
        return new AlignmentAxisHandle(map, alignmentAxis, alignmentAxisModel);
    }

    @Override
    public Position getPosition() {
        return alignmentAxis.getPositionForMap(map);
    }

    @Override
    public int hashCode() {
        // The hash uses only the map, which stays consistent with equals because equal candidates
        // share a map. Candidates for different axes on one map therefore share a hash.
        return map.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact-class check means a subclass instance never equals a base instance.
        if (obj.getClass() != getClass()) {
            return false;
        }

        ReferencePointProjectionHandleCandidate that = (ReferencePointProjectionHandleCandidate) obj;
        return that.map.equals(map) && that.alignmentAxis.equals(alignmentAxis);
    }
}
