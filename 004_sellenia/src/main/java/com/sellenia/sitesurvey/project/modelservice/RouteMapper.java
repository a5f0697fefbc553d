/*
 * Records a survey's recording route in the model service. Each route point becomes a position
 * measurement tagged with the survey id, the point's timestamp and a map point. Its belief is 1
 * for a known position and 0 for an unknown one.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class RouteMapper {

    private final EsxModelService modelService;

    public RouteMapper(EsxModelService modelService) {
        this.modelService = modelService;
    }

    /**
     * nullMapId is the map id used for points whose position is unknown; measurements are added in
     * the route iterator's order.
     */
    public void mapRecordingRoute(long surveyId, Route route, long nullMapId) {
        Iterator<RoutePoint> routePointIter = route.routePointIterator();
        while (routePointIter.hasNext()) {
            RoutePoint nextRoutePoint = routePointIter.next();
            float belief = beliefForRoutePoint(nextRoutePoint);
            MapPositionMeasurement mapPositionMeasurement = createMapPositionMeasurement(surveyId, nextRoutePoint, belief, nullMapId);
            modelService.addMapPositionMeasurement(mapPositionMeasurement);
        }
    }

    private float beliefForRoutePoint(RoutePoint nextRoutePoint) {
        if (!nextRoutePoint.getPosition().isUnknown()) {
            // Evaluates to 1.0f.
            return (float) (1 * 1d);
        } else {
            return 0.0f;
        }
    }

    private MapPositionMeasurement createMapPositionMeasurement(long surveyId, RoutePoint routePoint, float belief, long nullMapId) {
        return new MapPositionMeasurement(surveyId, routePoint.getTimestamp().asJavaUtilDate(), createMapPoint(routePoint.getPosition(), nullMapId), belief);
    }

    private MapPoint createMapPoint(Position position, long nullMapId) {
        long mapId;
        // An unknown position takes nullMapId in place of its own map, yet its coordinates are
        // still read from the position's point.
        if (position.isUnknown()) {
            mapId = nullMapId;
        } else {
            mapId = position.getMap().getId().toLong();
        }
        return new MapPoint(mapId, position.getPoint().getX(), position.getPoint().getY());
    }

}
