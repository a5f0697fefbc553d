/*
 * Pairs an AreaPoint with the Zone it belongs to, so callers can move a vertex, get its map
 * position or compare zones. setPoint writes through to the underlying AreaPoint.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.Position;

public class ZonePoint {

    private final Zone zone;
    private final AreaPoint areaPoint;

    public ZonePoint(Zone zone, AreaPoint areaPoint) {
        this.zone = zone;
        this.areaPoint = areaPoint;
    }

    public void setPoint(Point<Double> point) {
        areaPoint.setPoint(point);
    }

    public Point<Double> getPoint() {
        return areaPoint.getPoint();
    }

    public boolean hasSameAreaWith(ZonePoint other) {
        return zone.equals(other.zone);
    }

    public Zone getZone() {
        return zone;
    }

    public Position getPosition() {
        return zone.getArea().getMap().createPosition(getPoint());
    }

    public AreaPoint getAreaPoint() {
        return areaPoint;
    }

    @Override
    public int hashCode() {
        // Hashes only the area point; equals also requires equal zones, so two equal points always
        // share a hash.
        return 71 * areaPoint.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        // Compares exact classes, so a subclass instance never equals a ZonePoint.
        if (!obj.getClass().equals(this.getClass()))
            return false;

        ZonePoint that = (ZonePoint) obj;
        return that.zone.equals(this.zone) && that.areaPoint.equals(this.areaPoint);
    }

    @Override
    public String toString() {
        return "ZonePoint<" + areaPoint.getPoint() + ">";
    }
}
