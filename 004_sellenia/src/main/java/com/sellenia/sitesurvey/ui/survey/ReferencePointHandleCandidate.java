/*
 * Hit-test candidate for one reference point; when chosen, it produces a ReferencePointHandle for
 * the same slot. Like the handle, it is keyed by map and slot index and reads the point's position
 * from the current projection on every call. Equality and hashing use the same map-and-index rule
 * as the handle.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.ReferencePoint;

public class ReferencePointHandleCandidate extends PointHandleCandidate {

    private final Map map;
    private final int referencePointIndex;
    private final MapRepository mapRepository;
    private final SurveyRepository surveyRepository;

    public ReferencePointHandleCandidate(int referencePointIndex,
                                         Map map,
                                         MapRepository mapRepository,
                                         SurveyRepository surveyRepository) {
        this.referencePointIndex = referencePointIndex;
        this.map = map;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
    }

    @Override
    protected Handle createHandle() {
        // Passes the same index, map and repositories on, so handles created from equal candidates
        // are equal to each other.
        return new ReferencePointHandle(referencePointIndex, map, this.mapRepository,
                                        this.surveyRepository);
    }

    @Override
    public Position getPosition() {
        // Looked up on each call, so the candidate follows moves made after it was created.
        ReferencePoint referencePoint =
                map.getProjection().getReferencePointAt(referencePointIndex);
        return map.createPosition(referencePoint.getMapPoint());
    }

    @Override
    public int hashCode() {
        // XOR of index and map hash, matching equals on map and index.
        return this.referencePointIndex ^ this.map.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals this candidate.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        ReferencePointHandleCandidate that = (ReferencePointHandleCandidate) obj;
        return that.map.equals(this.map) &&
                that.referencePointIndex == this.referencePointIndex;
    }
}
