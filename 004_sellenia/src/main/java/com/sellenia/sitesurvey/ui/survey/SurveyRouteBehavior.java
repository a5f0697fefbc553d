/*
 * Operations that a survey route tool hands off for adding points, updating a candidate point and
 * stopping recording.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;

public interface SurveyRouteBehavior {
    
    public void addRoutePoint(Point<Double> point);
    public void updateRoutePointCandidate(Point<Double> point);
    public void stopSurveyRecording();
}
