package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.AreaSegment;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

/**
 * The Class OpenSpaceSegment.
 * 
 */
public class OpenSpaceSegment {

    private final OpenSpace openSpace;
    private final AreaSegment areaSegment;

    /**
     * Instantiates a new open space segment.
     * 
     * @param openSpace the open space
     * @param areaSegment the area segment
     */
    public OpenSpaceSegment(OpenSpace openSpace, AreaSegment areaSegment) {
        this.openSpace = openSpace;
        this.areaSegment = areaSegment;
    }

    /**
     * Gets the p1.
     * 
     * @return the p1
     */
    public OpenSpacePoint getP1() {
        return new OpenSpacePoint(openSpace, areaSegment.getP1());
    }

    /**
     * Gets the p2.
     * 
     * @return the p2
     */
    public OpenSpacePoint getP2() {
        return new OpenSpacePoint(openSpace, areaSegment.getP2());
    }

    /**
     * Checks if is closer to position than other.
     * 
     * @param position the position
     * @param other the other
     * @return true, if is closer to position than other, false if other has
     *         different map or is not closer
     */
    public boolean isCloserToPositionThanOther(Position position,
            OpenSpaceSegment other) {
        // Only the other segment's map is checked. This segment is measured by plain coordinates
        // even if the position lies off its map.
        if (!other.openSpace.getArea().getMap().includes(position)) {
            return false;
        }

        double distanceFromThis = asLineSegment().distanceFrom(
                position.getPoint());
        double distanceFromOther = other.asLineSegment().distanceFrom(
                position.getPoint());

        // Strict comparison, so equal distances return false.
        return distanceFromThis < distanceFromOther;
    }

    /**
     * As line segment.
     * 
     * @return the line segment
     */
    public LineSegment asLineSegment() {
        return new LineSegment(areaSegment.getP1().getPoint(),
                areaSegment.getP2().getPoint());
    }

    /**
     * Connects to.
     * 
     * @param openSpacePoint the open space point
     * @return true, if successful
     */
    public boolean connectsTo(OpenSpacePoint openSpacePoint) {
        // Compares coordinates, not identity. Any point equal to either endpoint counts, even one
        // from another open space.
        if (!openSpacePoint.getAreaPoint().getPoint()
                .equals(areaSegment.getP1().getPoint())
                && !openSpacePoint.getAreaPoint().getPoint()
                        .equals(areaSegment.getP2().getPoint())) {
            return false;
        }
        return true;
    }

    /**
     * Gets the open space.
     * 
     * @return the open space
     */
    public OpenSpace getOpenSpace() {
        return openSpace;
    }

    /**
     * Checks if is on same map.
     * 
     * @param segment the segment
     * @return true, if is on same map
     */
    public boolean isOnSameMap(OpenSpaceSegment segment) {
        return segment.getOpenSpace().isOnSameMapWith(this.openSpace);
    }

    /**
     * Checks if intersection exists.
     * 
     * @param segment the segment
     * @return true, if successful
     */
    public boolean intersectionExists(OpenSpaceSegment segment) {
        // Segments on different maps never intersect, whatever their coordinates.
        if (isOnSameMap(segment)) {

            LineSegment myLine = this.asLineSegment();
            LineSegment otherLine = segment.asLineSegment();

            if (myLine.intersection(otherLine) != null) {
                return true;
            }
        } // On different map
        return false;
    }

    /**
     * Checks if intersection exists.
     * 
     * @param segment the segment
     * @return true, if successful
     */
    public boolean intersectionExists(RailSegment segment) {
        // A rail segment counts as on this map only if the positions of both its endpoints are
        // included in this open space's map.
        if (isOnSameMap(segment)) {

            LineSegment myLine = this.asLineSegment();
            LineSegment otherLine = segment.asLineSegment();

            if (myLine.intersection(otherLine) != null) {
                return true;
            }
        } // On different map
        return false;
    }

    /**
     * Both endpoints of RailSegment are in the same map.
     * 
     * @param segment the segment
     * @return true, if is on same map
     */
    private boolean isOnSameMap(RailSegment segment) {
        return openSpace.getMap().includes(segment.getP1().getPosition())
                && openSpace.getMap().includes(segment.getP2().getPosition());
    }

    /**
     * Checks for map.
     * 
     * @param map the map
     * @return true, if successful
     */
    public boolean hasMap(Map map) {
        return openSpace.hasMap(map);
    }

    /**
     * Checks if is closer than to specified point.
     * 
     * @param point the point
     * @param threshold the threshold
     * @return true, if is closer than
     */
    public boolean isWithInDistance(Point<Double> point, double threshold) {
        // Measures to the point that LineSegment.project gives. The distance must be strictly
        // below threshold.
        Point<Double> nearestPoint = asLineSegment().project(point);
        if (nearestPoint.distance(point) < threshold) {
            return true;
        }
        return false;
    }

    /**
     * Checks if is part of open space.
     * 
     * @param openSpace the open space
     * @return true, if successful
     */
    public boolean belongsTo(OpenSpace openSpace) {
        return this.openSpace.equals(openSpace);
    }

    /**
     * Projected position.
     * 
     * @param point the nearest point
     * @return the position
     */
    public Position projectedPosition(Point<Double> point) {

        // The result is always on this open space's map, whatever map the point came from.
        Point<Double> projectedPoint = this.asLineSegment().project(point);
        return this.getOpenSpace().getMap().createPosition(projectedPoint);
    }

    /**
     * Relative position of projected rail position (value is between 0
     * and 1).
     * 
     * @param position the projetedPosition
     * @return the relative position
     */
    public double relativePositionOfProjectedPosition(Position position) {
        // Uses only the coordinates of the position, not its map.
        Point<Double> point = position.getPoint();
        return this.asLineSegment().relativePositionOfProjectedPoint(point);
    }

    /**
     * position from relative position.
     * 
     * @param relativePosition relative position on open space line segment
     *            [0..1]
     * @return the position referred by relative position
     */
    public Position positionFromRelativePosition(double relativePosition) {
        // Adds relativePosition times the segment vector to P1. Example: P1=(2,2), P2=(6,4), 0.5
        // gives (4,3). The value is not clamped, so values outside [0..1] extrapolate.
        Vector2D ab = asLineSegment().toVector2D();
        Vector2D ac = ab.multiply(relativePosition);
        Point<Double> result = new Point<Double>(
                getP1().getPoint().getX() + ac.getX(),
                getP1().getPoint().getY() + ac.getY());
        return getOpenSpace().getMap().createPosition(result);
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, but every hash lookup falls back
        // to equals.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, and both the open space and the area segment must be
        // equal.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpaceSegment that = (OpenSpaceSegment) obj;
        return that.openSpace.equals(openSpace)
                && that.areaSegment.equals(areaSegment);
    }

    @Override
    public String toString() {
        return "OpenSpaceSegment<" + areaSegment + ">";
    }

}
