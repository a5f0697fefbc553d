/*
 * Finds the route edge of a visible survey that lies closest to a map position. findBy starts from
 * the default result given at construction and passes the current best through findFromSurvey once
 * per visible survey. findFromSurvey replaces the best with any edge that isCloserToPositionThan
 * reports as closer, using the presentation model to measure. If no survey is visible or no edge
 * beats it, the default object itself is returned rather than null.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;

public class DefaultSurveyRouteEdgeFinder implements SurveyRouteEdgeFinder {

    private final SurveyRepository surveyRepository;
    private final MapPresentationModel mapPresentationModel;
    private final SurveyRouteEdge defaultResult;
    private final SurveyVisibilityModel surveyVisibilityModel;

    public DefaultSurveyRouteEdgeFinder(SurveyRepository surveyRepository,
        MapPresentationModel mapPresentationModel,
        SurveyRouteEdge defaultResult,
        SurveyVisibilityModel visibilityModel) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.defaultResult = defaultResult;
        this.surveyVisibilityModel = visibilityModel;
    }

    @Override
    public SurveyRouteEdge findBy(Position position) {
        SurveyRouteEdge bestCandidateSoFar = defaultResult;
        for (final Survey survey : Elements.of(surveyRepository.findAll())) {
            if (surveyVisibilityModel.isVisible(survey)) {
                bestCandidateSoFar = findFromSurvey(survey, position,
                    bestCandidateSoFar);
            }
        }
        return bestCandidateSoFar;
    }

    private SurveyRouteEdge findFromSurvey(final Survey survey,
        Position position, SurveyRouteEdge bestCandidateSoFar) {
        Route route = survey.getRecording().getRoute();
        for (final RouteEdge edge : Elements.of(route.edgeIterator())) {
            // An edge whose time interval includes unknown positions cannot be placed on the map,
            // so it never becomes a candidate.
            if (route.includesUnknownPositions(edge.getTimeInterval())) {
                continue;
            }

            // Each candidate pairs the edge with its survey, so the result tells the caller which
            // survey the edge belongs to.
            SurveyRouteEdge candidate = new SurveyRouteEdge(survey, edge);
            if (candidate.isCloserToPositionThan(position,
                bestCandidateSoFar, mapPresentationModel)) {
                bestCandidateSoFar = candidate;
            }
        }
        return bestCandidateSoFar;
    }

}
