/*
 * Switches a map to a new projection as an undoable command, then moves the GPS-recorded route
 * points of every survey to match. execute, redo and undo each set a projection on the map and
 * report the map to the map repository. Each then runs the same repositioning pass over all
 * surveys in the survey repository, including those on other maps.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.sitesurvey.gps.GpsProjectionist;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.Projection;

public class SetProjectionCommand implements Command {

    private final Map map;
    private final Projection projection;
    /**
     * Only execute sets this field. undo restores it, and redo leaves it as it is, so undo after
     * redo still returns to the projection captured by the first execute.
     */
    private Projection oldProjection;
    private final MapRepository mapRepository;

    private final SurveyRepository surveyRepository;

    public SetProjectionCommand(Map map, Projection projection,
            MapRepository mapRepository, SurveyRepository surveyRepository) {
        this.map = map;
        this.projection = projection;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
    }

    public void execute() throws CommandException {
        oldProjection = map.getProjection();
        map.setProjection(projection);
        mapRepository.entityUpdated(map);

        // This runs after the map has been updated and reported, so the GpsProjectionist built for
        // the pass sees the map repository with the new projection in place.
        repositionRoutePoints();
    }

    public void redo() {
        map.setProjection(projection);
        mapRepository.entityUpdated(map);

        repositionRoutePoints();

    }

    public void undo() {
        map.setProjection(oldProjection);
        mapRepository.entityUpdated(map);

        repositionRoutePoints();
    }

    private void repositionRoutePoints() {
        GpsProjectionist gpsProjectionist = new GpsProjectionist(mapRepository);
        for (Survey survey : surveyRepository.listAll()) {
            reRouteSurvey(gpsProjectionist, survey);
        }
    }

    /**
     * Only route points holding a GpsPosition are recomputed, from their stored GPS point. Other
     * points keep their position. A point is relocated only when its new position differs from the
     * old one, so unchanged points are not touched.
     */
    private void reRouteSurvey(GpsProjectionist gpsProjectionist,
            Survey survey) {
        Route route = survey.getRecording().getRoute();
        for (int i = 0; i < route.getRoutePointCount(); i++) {
            RoutePoint rp = route.getRoutePointAt(i);
            Position oldPosition = rp.getPosition();
            if (oldPosition instanceof GpsPosition) {
                GpsPosition gpsPosition = (GpsPosition) oldPosition;
                Position newPosition = gpsProjectionist.positionFor(gpsPosition
                        .getGpsPoint());
                if (!oldPosition.equals(newPosition)) {
                    route.relocateRoutePoint(i, newPosition);
                }
            }

        }
    }
}
