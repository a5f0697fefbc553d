/*
 * Route edge with no survey and no edge whose distance to every position is the number given at
 * construction. It can serve as DefaultSurveyRouteEdgeFinder's default result.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;

public final class NullSurveyRouteEdge extends SurveyRouteEdge {

    private final double fixedDistance;

    public NullSurveyRouteEdge(double fixedDistance) {
        // Only distance is overridden here.
        super(null, null);
        this.fixedDistance = fixedDistance;
    }

    @Override
    public double distance(Position position, MapPresentationModel pm) {
        return fixedDistance;
    }

}
