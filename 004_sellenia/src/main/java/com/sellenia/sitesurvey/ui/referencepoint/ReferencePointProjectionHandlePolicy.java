/*
 * Lists handle candidates by walking every axis in the repository. For each map position of an
 * axis, it makes one candidate for that position's map. A new list is built on each call, so the
 * result reflects the repository at that moment.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReferencePointProjectionHandlePolicy extends BaseHandlePolicy {

    private final AlignmentAxisRepository referencePointRepository;
    private final AlignmentAxisModel alignmentAxisModel;

    public ReferencePointProjectionHandlePolicy(AlignmentAxisRepository referencePointRepository,
            AlignmentAxisModel alignmentAxisModel) {
        this.referencePointRepository = referencePointRepository;
        this.alignmentAxisModel = alignmentAxisModel;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        // Two axes with 3 and 1 map positions give 4 candidates; an axis with no positions gives
        // none.
        List<PointHandleCandidate> candidates = new ArrayList<PointHandleCandidate>();
        Iterator<AlignmentAxis> allReferencePointIter = referencePointRepository.findAll();
        while (allReferencePointIter.hasNext()) {
            AlignmentAxis alignmentAxis = allReferencePointIter.next();
            Iterator<Position> positionIter = alignmentAxis.allMapPositions();
            while (positionIter.hasNext()) {
                // Only the map is kept from the position, and the candidate reads the position
                // back from the axis when asked.
                Map map = positionIter.next().getMap();
                ReferencePointProjectionHandleCandidate candidate = new ReferencePointProjectionHandleCandidate(
                        map, alignmentAxis, alignmentAxisModel);
                candidates.add(candidate);
            }
        }
        return candidates.iterator();
    }
}
