/*
 * Pairs a route edge with the survey that owns it, so edge-based distance, time and nearest-point
 * queries can also report the survey.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;

public class SurveyRouteEdge {

    private final Survey survey;
    private final RouteEdge edge;
    

    public SurveyRouteEdge(Survey survey, RouteEdge edge) {
        this.survey = survey;
        this.edge = edge;
    }


    public Survey getSurvey() {
        return survey;
    }

    
    /**
     * The presentation model measures this from the position and the edge's two end positions, so
     * the result is in presentation units.
     */
    protected double distance(Position position, MapPresentationModel mapPresentationModel) {
        return mapPresentationModel.distanceInPresentationUnits(position, 
                edge.getBegin().getPosition(), edge.getEnd().getPosition());
    }


    public TimePoint timeByPosition(Position position) {
        if (edge == null) {
            return null;
        }
        return edge.timeByPosition(position);
    }


    /**
     * An edge that lacks either of its route points on the position's map never counts as closer.
     * The comparison is strict, so on a tie the other edge is kept.
     */
    public boolean isCloserToPositionThan(Position position, SurveyRouteEdge that, MapPresentationModel mapPresentationModel) {
        if (!this.edge.hasBothRoutePointsOnMap(position.getMap())) {
            return false;
        }
        double thisDistance = this.distance(position, mapPresentationModel);
        double thatDistance = that.distance(position, mapPresentationModel);
        return thisDistance < thatDistance;
    }


    public RoutePoint nearestRoutePoint(Position position) {
        double beginDistance = edge.getBegin().getPosition().getPoint().distance(position.getPoint());
        double endDistance = edge.getEnd().getPosition().getPoint().distance(position.getPoint());
        // This uses raw point distance, not presentation units. A tie goes to the begin point:
        // with distances 3.0 and 3.0 it returns begin.
        if (beginDistance <= endDistance) {
            return edge.getBegin();
        }
        return edge.getEnd();
    }
}
