/*
 * Turns an estimated position into a WeakSuggestedPosition on the border of the box that bounds
 * all known route points of all surveys. It builds the four sides of that box, picks the side
 * nearest the estimate, and places the result on it through Side.project on the estimate's map.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.accesspoint.PositionFactory;
import com.sellenia.survey.model.map.Position;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeakSuggestedPositionFactory implements PositionFactory {

    private final SurveyRepository repository;

    public WeakSuggestedPositionFactory(SurveyRepository repository) {
        this.repository = repository;
    }

    @Override
    public Position create(Position estimate) {
        Rectangle2D.Double bounds = getSurveyAreaBounds();

        Point<Double> topLeft = Point.create(bounds.x, bounds.y);
        Point<Double> topRight = Point.create(bounds.x + bounds.width, bounds.y);
        Point<Double> bottomRight = Point.create(bounds.x + bounds.width, bounds.y + bounds.height);
        Point<Double> bottomLeft = Point.create(bounds.x, bounds.y + bounds.height);

        Map<Side, LineSegment> sides = new LinkedHashMap<Side, LineSegment>();
        sides.put(Side.TOP, new LineSegment(topLeft, topRight));
        sides.put(Side.RIGHT, new LineSegment(topRight, bottomRight));
        sides.put(Side.BOTTOM, new LineSegment(bottomLeft, bottomRight));
        sides.put(Side.LEFT, new LineSegment(topLeft, bottomLeft));

        // The <= test lets a later side win a tie, in the insertion order TOP, RIGHT, BOTTOM,
        // LEFT. An estimate exactly at the top-left corner is 0 from both TOP and LEFT, so LEFT is
        // chosen. With no known route points the box is an empty rectangle at the origin, all four
        // sides are that single point, and LEFT wins.
        double minDistance = Double.MAX_VALUE;
        Side closestSide = null;
        for (Map.Entry<Side, LineSegment> each : sides.entrySet()) {
            double distance = each.getValue().distanceFrom(estimate.getPoint());
            if (distance <= minDistance) {
                closestSide = each.getKey();
                minDistance = distance;
            }
        }
        // closestSide is set on the first pass whenever that distance is at most Double.MAX_VALUE.
        Point<Double> pointOnClosestSide = closestSide.project(estimate.getPoint(), estimate.getMap());
        return new WeakSuggestedPosition(estimate.getMap(), closestSide, pointOnClosestSide);
    }

    /**
     * Route points with unknown positions are skipped. The first known point seeds a zero-size
     * rectangle and each later one grows it, so points (2,3) and (10,7) give x=2, y=3, width 8,
     * height 4. With no known points an empty rectangle is returned rather than null.
     */
    private Rectangle2D.Double getSurveyAreaBounds() {
        Rectangle2D.Double result = null;

        for (Survey each : repository.listAll()) {
            Route route = each.getRecording().getRoute();
            for (RoutePoint eachRoutePoint : route.listRoutePoints()) {
                if (eachRoutePoint.getPosition().isUnknown()) {
                    continue;
                }
                if (result == null) {
                    Double x = eachRoutePoint.getPosition().getPoint().getX();
                    Double y = eachRoutePoint.getPosition().getPoint().getY();

                    result = new Rectangle2D.Double();

                    result.setFrame(x, y, 0,0);
                } else {
                    Double x = eachRoutePoint.getPosition().getPoint().getX();
                    Double y = eachRoutePoint.getPosition().getPoint().getY();

                    result.add(x, y);
                }
            }
        }

        if (result == null) {
            return new Rectangle2D.Double();
        } else {
            return result;
        }
    }

}
