/*
 * Finds the survey route edge that matches a map position.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.survey.model.map.Position;

public interface SurveyRouteEdgeFinder {

    public SurveyRouteEdge findBy(Position position);
}
