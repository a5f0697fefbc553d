/*
 * Supplies handle candidates for the reference points of the currently selected map. It walks the
 * projection's reference point list and creates one ReferencePointHandleCandidate per defined
 * point. Each candidate carries its slot index so the handle it creates can later edit that exact
 * slot. A map without a projection yields no candidates.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;

import java.util.ArrayList;
import java.util.Iterator;

public class ReferencePointshandlePolicy extends BaseHandlePolicy {

    private final ActiveMapSelection activeMapSelection;
    private final MapRepository mapRepository;
    private final SurveyRepository surveyRepository;

    public ReferencePointshandlePolicy(ActiveMapSelection activeMapSelection,
                                       MapRepository mapRepository,
                                       SurveyRepository surveyRepository) {
        this.activeMapSelection = activeMapSelection;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        // The candidate list is rebuilt from the selection on every call; nothing is cached
        // between calls.
        Map map =
                activeMapSelection.getSelectedObject();
        Projection projection = map.getProjection();
        if (projection == null) {
            return CollectionUtils.emptyIterator();
        }
        ArrayList<PointHandleCandidate> candidates = new ArrayList<PointHandleCandidate>();
        // Counts every slot, including empty ones, so it matches the list position; for example,
        // [A, null, C] yields candidates for indices 0 and 2.
        int index = 0;
        for (ReferencePoint each : projection.getReferencePoints()) {
            // Empty slots get no candidate, so they cannot be grabbed as handles.
            if (!each.equals(NullReferencePoint.INSTANCE)) {
                candidates.add(
                        new ReferencePointHandleCandidate(index,
                                                          activeMapSelection.getSelectedObject(),
                                                          mapRepository,
                                                          surveyRepository));
            }
            // Incremented for skipped slots too; moving it inside the if would shift the indices
            // of later points.
            index++;
        }
        return candidates.iterator();
    }
}
