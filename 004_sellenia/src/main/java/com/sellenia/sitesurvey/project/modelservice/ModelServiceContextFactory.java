/*
 * Converts domain geometry into model-service shapes. createPoints walks an area's points in
 * iterator order, and createMapPolygonRegion pairs the zone's polygon with ids that the inherited
 * createId makes for the zone and for its map.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.AreaPoint;

import java.util.Iterator;

public class ModelServiceContextFactory extends AbstractModelServiceFactory {

    public Point createPoint(com.sellenia.commons.geometry.Point<Double> point) {
        return new Point(point.getX(), point.getY());
    }

    public Point createPoint(AreaPoint domainAreaPoint) {
        return createPoint(domainAreaPoint.getPoint());
    }

    /**
     * Sizes the array from getPointCount and then calls next exactly that many times, so the
     * iterator must yield at least that many points; any extra points are ignored, and a count of
     * zero gives an empty array.
     */
    public Point[] createPoints(Area area) {
        Point[] points = new Point[area.getPointCount()];
        Iterator<AreaPoint> iter = area.areaPointIterator();
        for (int i = 0; i < points.length; i++) {
            points[i] = createPoint(iter.next());
        }
        return points;
    }

    public MapPolygon createMapPolygon(Zone zone) {
        return new MapPolygon(createId(zone.getMap()), createPoints(zone.getArea()));
    }

    public MapPolygonRegion createMapPolygonRegion(Zone zone) {
        return new MapPolygonRegion(createId(zone), createMapPolygon (zone));
    }


}
