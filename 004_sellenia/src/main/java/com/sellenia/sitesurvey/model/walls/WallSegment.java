/*
 * A wall between two WallPoints that must lie on the same map, with a wall type held as an
 * undoable property. Geometry queries turn the two endpoints into a LineSegment on each call. copy
 * rebuilds a segment from a mapping of old to new points.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.text.MessageFormat;

public class WallSegment extends ContextAwareBaseEntity<WallSegment> {

    private final WallPoint p1;
    private final WallPoint p2;

    private UndoableProperty<WallSegment, WallType> wallType;

    public WallSegment(WallPoint p1, WallPoint p2) {
        // Defaults the type to UnknownWallType.INSTANCE.
        this(p1, p2, UnknownWallType.INSTANCE);
    }

    public WallSegment(WallPoint p1, WallPoint p2, WallType type) {
        // Throws IllegalArgumentException when the endpoints' positions are on different maps.
        if (!p1.getPosition().hasSameMap(p2.getPosition())) {
            throw new IllegalArgumentException("can not create a wall segment that locates between maps");
        }
        this.p1 = p1;
        this.p2 = p2;
        this.wallType = new UndoableProperty<>(this, type);
    }

    public WallPoint getP1() {
        return p1;
    }

    public WallPoint getP2() {
        return p2;
    }

    public boolean hasPoint(WallPoint wallPoint) {
        return p1.equals(wallPoint) || p2.equals(wallPoint);
    }

    public boolean isOnMap(Map map) {
        return map.includes(p1.getPosition()) && map.includes(p2.getPosition());
    }

    public WallType getType() {
        return wallType.getValue();
    }

    public void setWallType(WallType wallType) {
        this.wallType.setValue(wallType);
    }

    /**
     * Returns false straight away when either endpoint is not on the position's map. The distance
     * test is inclusive, so a point exactly at distance passes.
     */
    public boolean isWithinDistance(Position position, double distance) {
        if (!isOnMap(position.getMap())) {
            return false;
        }
        return asLineSegment().distanceFrom(position.getPoint()) <= distance;
    }

    private LineSegment asLineSegment() {
        return new LineSegment(p1.getPosition().getPoint(),
            p2.getPosition().getPoint());
    }

    /**
     * Projects the point onto the segment and creates the resulting position on p1's map.
     */
    public Position nearestPositionOnSegment(Point<Double> point) {
        return p1.getPosition().getMap().createPosition(
            asLineSegment().project(point));
    }

    /**
     * Both original endpoints must be keys in the map. A missing key yields null, which the
     * constructor then dereferences.
     */
    public WallSegment copy(java.util.Map<WallPoint, WallPoint> originalToMergedWallPoint,
            WallType type) {
        WallPoint wp1 = originalToMergedWallPoint.get(getP1());
        WallPoint wp2 = originalToMergedWallPoint.get(getP2());
        return new WallSegment(wp1, wp2, type);
    }

    @Override
    public String toString() {
        return MessageFormat.format("{0} - {1}", p1.toString(),
            p2.toString());
    }
}
