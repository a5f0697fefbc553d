/*
 * Pairs an AreaSegment with its Zone and answers geometric questions against other segments and
 * positions by converting the area segment to a LineSegment. Intersection first checks that both
 * zones sit on the same map, and distance comparisons go through the private distanceFrom helper.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.AreaSegment;
import com.sellenia.survey.model.map.Position;

public class ZoneSegment {

    private final Zone zone;
    private final AreaSegment areaSegment;

    public ZoneSegment(Zone zone, AreaSegment areaSegment) {
        this.zone = zone;
        this.areaSegment = areaSegment;
    }

    public AreaSegment getAreaSegment() {
        return areaSegment;
    }

    /**
     * Builds a new ZonePoint on each call, so two calls give objects that are equal but distinct.
     */
    public ZonePoint getP1() {
        return new ZonePoint(zone, areaSegment.getP1());
    }

    public ZonePoint getP2() {
        return new ZonePoint(zone, areaSegment.getP2());
    }

    /**
     * Segments on different maps never intersect, even when their coordinates overlap.
     */
    public boolean intersectionExists(ZoneSegment segment) {
        if(!isOnSameMap(segment)) {
            return false;
        }

        return toLineSegment().intersects(segment.toLineSegment());
    }

    public Point<Double> getNearestPositionOnZoneSegment(Point<Double> point) {
        return toLineSegment().project(point);
    }

    private LineSegment toLineSegment() {
        return areaSegment.toLineSegment();
    }

    public boolean isOnSameMap(ZoneSegment segment) {
        if(this.zone.getMap().equals(segment.zone.getMap())) {
            return true;
        }

        return false;
    }

    /**
     * Uses a strict comparison, so equal distances return false.
     */
    public boolean isCloserToPositionThanOther(Position position, ZoneSegment other) {
        return distanceFrom(position) < other.distanceFrom(position);
    }

    private double distanceFrom(Position position) {
        return toLineSegment().distanceFrom(position.getPoint());
    }

    public Zone getZone() {
        return zone;
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals for any pair, since every segment gets the same
        // value.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!obj.getClass().equals(this.getClass()))
            return false;

        ZoneSegment that = (ZoneSegment) obj;
        return that.zone.equals(this.zone) && that.areaSegment.equals(this.areaSegment);
    }

    @Override
    public String toString() {
        return "<ZoneSegment zone:" + zone + ", areaSegment: " + areaSegment + ">";
    }
}
