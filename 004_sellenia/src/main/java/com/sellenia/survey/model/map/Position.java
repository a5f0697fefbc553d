/*
 * An immutable pairing of a Map and a pixel point, used to measure and compare locations on that
 * map. Distances in metres go through the map's Scale, while raw point distances can be taken
 * after an optional Transform. Derived positions (offset, translate, on another map) are built by
 * Map.createPosition, so the map builds each new position. Map membership is decided by
 * Map.includes, and comparisons across maps give an UnknownLength or a fixed answer.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.IdentityTransform;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownLength;

public class Position {
    private final Map map;
    private final Point<Double> point;

    /**
     * Both arguments are required: a null map or a null point throws IllegalArgumentException
     * before any field is set.
     */
    public Position(Map map, Point<Double> point) {
        if (map == null)
            throw new IllegalArgumentException("map: null");
        if (point == null)
            throw new IllegalArgumentException("point: null");
        this.map = map;
        this.point = point;
    }

    public Position createPositionOnSameMap(double x, double y) {
        return createPositionOnSameMap(new Point<Double>(Double.valueOf(x),
                                                         Double.valueOf(y)));
    }

    /**
     * This goes through the map's createPosition rather than this constructor, so the map decides
     * how the new position is built.
     */
    public Position createPositionOnSameMap(Point<Double> point) {
        return map.createPosition(point);
    }

    public Map getMap() {
        return map;
    }

    public Point<Double> getPoint() {
        return point;
    }

    /**
     * Membership is checked from the other position's map. Positions on different maps share no
     * scale, so an UnknownLength comes back; otherwise the pixel distance is converted, e.g. 200
     * pixels at 100 pixels per metre gives 2 metres.
     */
    public Length distanceTo(Position another) {
        if (!another.hasSameMap(this))
            return new UnknownLength();
        Scale scale = map.getScale();
        return scale.fromPixelsToMeter(another.point.distance(point));
    }

    /**
     * With an identity transform the limit is in raw pixel units, not metres.
     */
    public boolean isWithinDistance(Position another, double distance) {
        return isWithinDistance(another, distance, new IdentityTransform());
    }

    /**
     * This is false whenever the maps differ, and the limit is inclusive: a distance exactly equal
     * to it counts as within.
     */
    public boolean isWithinDistance(Position another,
                                    double distance,
                                    Transform transform) {
        return hasSameMap(another) && pointDistance(another, transform) <= distance;
    }

    public double pointDistance(Position another) {
        return pointDistance(another, IdentityTransform.INSTANCE);
    }

    /**
     * Both points pass through the same transform before the distance is taken, so the result is
     * in the transform's output units.
     */
    public double pointDistance(Position another, Transform transform) {
        Point<Double> myPoint = transform.transform(point);
        Point<Double> otherPoint = transform.transform(another.point);
        return myPoint.distance(otherPoint);
    }

    public boolean hasSameMap(Position another) {
        return map.includes(another);
    }

    /**
     * When the second position is not on this map the answer is true whatever the first is;
     * otherwise the raw pixel distances to this point are compared strictly, so 3 versus 5 pixels
     * gives true and a tie gives false.
     */
    public boolean firstCloserThanSecond(Position firstPosition,
                                         Position secondPosition) {
        if (!hasSameMap(firstPosition) && !hasSameMap(secondPosition))
            return true;

        if (hasSameMap(firstPosition) && !hasSameMap(secondPosition))
            return true;

        return firstPosition.getPoint().distance(getPoint()) < secondPosition.getPoint()
                                                                             .distance(getPoint());
    }

    public Position translate(Vector2D delta) {
        return map.createPosition(getPoint().translatePoint(delta));
    }

    public Position offset(double xOffset, double yOffset) {
        return createPositionOnSameMap(point.offset(xOffset, yOffset));
    }

    public boolean isUnknown() {
        return false;
    }

    public int hashCode() {
        return map.hashCode() ^ point.hashCode();
    }

    /**
     * The classes must match exactly, so a subclass instance never equals a plain Position even
     * with the same map and point, which keeps equals in line with hashCode over those two fields.
     */
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (!object.getClass().equals(getClass()))
            return false;
        Position that = (Position) object;
        return that.map.equals(map) && that.point.equals(point);
    }

    public String toString() {
        return map.getName() + " " + point.toString();
    }

    /**
     * The pixel coordinates carry over unchanged; only the owning map differs.
     */
    public Position createPositionOnAnotherMap(Map anotherMap) {
        return anotherMap.createPosition(point);
    }

}
