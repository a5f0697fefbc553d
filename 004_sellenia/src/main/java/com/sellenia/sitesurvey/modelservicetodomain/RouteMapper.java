/*
 * Turns map position measurements from the survey service into timed route points grouped by
 * survey id, and builds Route objects from those groups on request. Each point's position is
 * created by the map its map point names, so maps must be in the repository before map runs. Call
 * map before either getter; otherwise the groups are empty.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RouteMapper {
    private final MapRepository mapRepository;
    /**
     * Lists are created lazily and keep the order of the measurement iterator; reading an unknown
     * survey id also inserts an empty list.
     */
    private Map<Long, List<RoutePoint>> routesBySurveyId =
        new HashMap<Long, List<RoutePoint>>();

    public RouteMapper (MapRepository mapRepository) {
        this.mapRepository = mapRepository;
    }

    
    /**
     * Wraps the stored points as they are, even when there are none or only one.
     */
    public Route getRouteBySurveyId(long surveyId) {
        return new Route(getRoutePointsList(surveyId));
    }
    
    public void map(SurveyService surveyService) {
        Iterator<MapPositionMeasurement> mapPositionMeasurementIterator =
            surveyService.allMapPositionMeasurements();
        while (mapPositionMeasurementIterator.hasNext()) {
            MapPositionMeasurement routePoint = mapPositionMeasurementIterator.next();
            // Points are appended to the survey's list, so calling map twice stores each point
            // twice.
            getRoutePointsList(routePoint.getSurveyId()).add(
                createRoutePoint(routePoint));
        }
    }

    private List<RoutePoint> getRoutePointsList(long surveyId) {
        if (!routesBySurveyId.containsKey(surveyId)) {
            routesBySurveyId.put(surveyId, new LinkedList<RoutePoint>());
        }
        return routesBySurveyId.get(surveyId);
    }

    /**
     * The measurement's timestamp is converted with TimePoint.from and becomes the point's time.
     */
    private RoutePoint createRoutePoint(MapPositionMeasurement measurement) {
        return new DefaultRoutePoint(createPosition(measurement.getMapPoint()),
            TimePoint.from(measurement.getTimestamp()));
    }

    private Position createPosition(MapPoint mapPoint) {
        com.sellenia.survey.model.map.Map map = mapRepository.get(
            new ID(mapPoint.getMapId()));
        return map.createPosition(mapPoint.getX(), mapPoint.getY());
    }

    /**
     * Gives any non-empty route at least two points. With two or more points, the stored list is
     * used as it is. A single point is paired with a copy at the same position timed at the
     * interval's end: a point at (2,5) with an interval ending at t1 becomes (2,5) at its own
     * time, then (2,5) at t1. With no points, Route.EMPTY is returned.
     */
    public Route getRouteBySurveyId(long id, TimeInterval timeInterval) {
        List<RoutePoint> routePointList = getRoutePointsList(id);
        if (routePointList.size() >= 2) return new Route(routePointList);
        if (routePointList.size() == 1) {
            List<RoutePoint> fixedRoutePointList = new ArrayList<>(2);
            fixedRoutePointList.add(routePointList.get(0));
            fixedRoutePointList.add(new DefaultRoutePoint(routePointList.get(0).getPosition(), timeInterval.end()));
            return new Route(fixedRoutePointList);
        }
        return Route.EMPTY;
    }
}
