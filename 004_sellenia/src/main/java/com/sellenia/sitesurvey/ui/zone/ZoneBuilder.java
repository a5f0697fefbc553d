/*
 * Declares the operations for building a zone step by step: adding points, moving a candidate
 * point, checking validity, reading the first and last points, ending the building, registering
 * listeners, and taking a whole Area at once.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.survey.model.map.Area;

import java.util.Iterator;

public interface ZoneBuilder {

    void add(Point<Double> point, boolean ignoreAzimuth);
    
    void add(Point<Double> freePoint);
    
    Zone getCurrentPolygonZone();

    boolean canAdd(Point<Double> point);

    boolean isCurrentAreaValid();

    void endPolygonZoneBuilding();

    boolean canEndPolygonZoneBuildingWithSnappingToStartPoint(Point<Double> point);

    Point<Double> getFirstPoint();

    Point<Double> getLastPoint();

    void updateCandidate(Point<Double> point, boolean ignoreAzimuth);

    void updateCandidate(Point<Double> freePoint);

    Point<Double> getCandidatePoint();

    Iterator<Point<Double>> points();

    boolean isBuildingArea();

    void addListener(ZoneBuilderListener listener);

    /**
     * ZonePlugin's rectangle tool calls this, then isCurrentAreaValid, getCurrentPolygonZone and
     * endPolygonZoneBuilding, in that order.
     */
    void add(Area area);
    
}
