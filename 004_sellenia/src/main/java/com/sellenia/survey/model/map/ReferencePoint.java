/*
 * Immutable pairing of a map pixel point with the GPS point it corresponds to, used as an anchor
 * by Projection. Equality needs the exact same class and equal map and GPS points, and hashCode
 * combines the same two fields.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.GpsPoint;

public class ReferencePoint {
    private final Point<Double> mapPoint;
    private final GpsPoint gpsPoint;

    public ReferencePoint(Point<Double> mapPoint, GpsPoint gpsPoint) {
        this.mapPoint = mapPoint;
        this.gpsPoint = gpsPoint;
    }

    public Point<Double> getMapPoint() {
        return mapPoint;
    }

    public GpsPoint getGpsPoint() {
        return gpsPoint;
    }

    public int hashCode() {
        return mapPoint.hashCode() ^ gpsPoint.hashCode();
    }

    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (!object.getClass().equals(getClass()))
            return false;
        ReferencePoint that = (ReferencePoint) object;
        return that.mapPoint.equals(mapPoint) && that.gpsPoint.equals(gpsPoint);
    }

}
