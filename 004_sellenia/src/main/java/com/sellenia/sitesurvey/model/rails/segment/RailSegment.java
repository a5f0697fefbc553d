/*
 * Treats an ordered pair of rail points as a straight line between their positions and answers
 * geometry queries on it: intersection, containment, projection and distance. Most queries first
 * check that both end points share a map, because asLineSegment throws otherwise. Crossings that
 * fall exactly on an end point are discarded, so touching at an end never counts as crossing.
 * Equality needs the same two points in the same order, while connects accepts either order.
 */
package com.sellenia.sitesurvey.model.rails.segment;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Length;

public class RailSegment {

    private final RailPoint rp1;
    private final RailPoint rp2;

    /**
     * Both end points must be non-null, but they may lie on different maps; the map checks below
     * handle that case.
     */
    public RailSegment(RailPoint rp1, RailPoint rp2) {
        if (rp1 == null || rp2 == null) {
            throw new IllegalArgumentException("rp1: null || rp2: null");
        }
        this.rp1 = rp1;
        this.rp2 = rp2;
    }

    public RailPoint getP1() {
        return rp1;
    }

    public RailPoint getP2() {
        return rp2;
    }
    
    /**
     * Only this segment's own maps are checked: the argument must have both end points on one map,
     * or its asLineSegment call throws.
     */
    public Point<Double> intersection(RailSegment railSegment) {
        if(isBetweenMaps()) {
            return null;
        }
        return intersection(railSegment.asLineSegment());
    }

    /**
     * Drops any intersection equal to one of the four end points and returns null instead. For
     * example, two segments that meet only where one of them ends at (2.0, 3.0) give null. This
     * segment must not span maps, since asLineSegment would throw.
     */
    public Point<Double> intersection(LineSegment other) {
        Point<Double> intersection = asLineSegment().intersection(other);
        if (isOnEitherEndPoint(intersection, other, asLineSegment())) {
            return null;
        }
        return intersection;
    }
    
    /**
     * Checks both segments for spanning maps and requires a shared map before computing, so it
     * returns false instead of throwing.
     */
    public boolean intersectionExists(RailSegment other) {
        if(isBetweenMaps() || other.isBetweenMaps()) {
            return false;
        }
        if (! other.isOnSameMap(this)) {
            return false;
        }
        Point<Double> intersection = intersection(other.asLineSegment());
        return intersection != null;
    }


    private boolean isOnEitherEndPoint(Point<Double> intersection, LineSegment s1, LineSegment s2) {
        if(intersection == null) {
            return false;
        }
        return intersection.equals(s1.getP1()) 
                || intersection.equals(s1.getP2()) 
                || intersection.equals(s2.getP1()) 
                || intersection.equals(s2.getP2());
    }

    /**
     * A point at exactly either end is excluded by comparing positions. A point on a different map
     * from either end returns false before the line test, and the final answer is whatever
     * isPointOnLine accepts.
     */
    public boolean isRailPointStrictlyBetweenSegmentEndPoints(RailPoint point) {
        Position position = point.getPosition();
        if (rp1.getPosition().equals(position) || rp2.getPosition().equals(position)) {
            return false;
        }
        if(!position.hasSameMap(getP1().getPosition()) || !position.hasSameMap(getP2().getPosition())) {
            return false;
        }
        return asLineSegment().isPointOnLine(position.getPoint());
    }

    /**
     * Callers that cannot rule out spanning maps test isBetweenMaps first.
     */
    public LineSegment asLineSegment() {
        if(isBetweenMaps()) {
            throw new IllegalStateException("can not create line segment between maps");
        }
        return new LineSegment(rp1.getPosition().getPoint(), rp2.getPosition().getPoint());
    }
    
    public boolean isBetweenMaps() {
        return !rp1.getPosition().hasSameMap(rp2.getPosition());
    }

    public boolean connectsTo(RailPoint railPoint) {
        return rp1.equals(railPoint) || rp2.equals(railPoint);
    }

    /**
     * Matches the given pair in either order, so connects(a, b) and connects(b, a) give the same
     * result.
     */
    public boolean connects(RailPoint rp1, RailPoint rp2) {
        boolean testForward = railPointsEqual(rp1, rp2);
        boolean testReverse = railPointsEqual(rp2, rp1);
        return testForward || testReverse;
    }

    private boolean railPointsEqual(RailPoint rp1, RailPoint rp2) {
        return this.rp1.equals(rp1) && this.rp2.equals(rp2);
    }

    
    /**
     * Returns false when the position's projection falls outside this segment, even if this
     * segment is nearer. Otherwise it compares distanceFrom values strictly, so a tie returns
     * false.
     */
    public boolean isCloserToPositionThanOther(Position position, RailSegment other) {
        if(!hasShorterDistanceToLineSegmentThanEndPoints(position)) {
            return false;
        }

        if (distanceFrom(position) < other.distanceFrom(position)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the same result as positionFallsBetweenRailPoints, which repeats these guards.
     */
    public boolean hasShorterDistanceToLineSegmentThanEndPoints(Position position) {
        if(isBetweenMaps()) {
            return false;
        }
        if(!position.hasSameMap(rp1.getPosition())) {
            return false;
        }
        if(asLineSegment().length() == 0) {
            return false;
        }
        return positionFallsBetweenRailPoints(position);
    }

    /**
     * A zero-length segment returns false before any projection is taken. Projection factors in
     * the closed range 0 to 1 are accepted, ends included: a factor of 0.5 passes and 1.2 does
     * not.
     */
    public boolean positionFallsBetweenRailPoints(Position position) {
        if(isBetweenMaps()) {
            return false;
        }
        if(!position.hasSameMap(rp1.getPosition())) {
            return false;
        }
        if(asLineSegment().length() == 0) {
            return false;
        }
        double factor = asLineSegment().projectionFactor(position.getPoint());
        if (factor >= 0 && factor <= 1) {
            return true;
        } 
        return false;
    }

    /**
     * Precondition: both end points share a map, otherwise asLineSegment throws. The position's
     * map is not compared; only its point is used.
     */
    public double distanceFrom(Position position) {
        return asLineSegment().distanceFrom(position.getPoint());
    }

    /**
     * Compares positions rather than rail point identity, so two distinct points at the same
     * position give true.
     */
    public boolean hasZeroLength() {
        return getP1().getPosition().equals(getP2().getPosition());
    }

    public boolean isOnSameMap(RailSegment segment) {
        if(isBetweenMaps()) {
            return false;
        }
        if(segment.isBetweenMaps()) {
            return false;
        }
        // Comparing only the first end points is enough here, because neither segment spans maps.
        if(rp1.getPosition().hasSameMap(segment.getP1().getPosition())) {
            return true;
        }
        return false;
    }

    /**
     * Passing no positions returns true.
     */
    public boolean isOnSameMapWith(Position ...positions) {
        for (Position position : positions) {
            if (!isOnMap(position.getMap())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The map must include the positions of both end points.
     */
    public boolean isOnMap(Map map) {
        return map.includes(rp1.getPosition()) && map.includes(rp2.getPosition());
    }

    /**
     * True only when both of that segment's end points lie inside this one and not at its ends.
     */
    public boolean covers(RailSegment that) {
        return this.isRailPointStrictlyBetweenSegmentEndPoints(that.getP1())
                && this.isRailPointStrictlyBetweenSegmentEndPoints(that.getP2());
    }

    /**
     * True when this segment's first end point lies inside the given segment and its second does
     * not.
     */
    public boolean isFirstPointOnRailSegment(RailSegment segment) {
        return segment.isRailPointStrictlyBetweenSegmentEndPoints(this.getP1())
                && !segment.isRailPointStrictlyBetweenSegmentEndPoints(this.getP2());
    }

    public boolean isSecondPointOnRailSegment(RailSegment segment) {
        return !segment.isRailPointStrictlyBetweenSegmentEndPoints(this.getP1())
                && segment.isRailPointStrictlyBetweenSegmentEndPoints(this.getP2());
    }
    
    public Rectangle<Double> getBounds() {
        return Rectangle.createFromDiagonal(rp1.getPosition().getPoint(), rp2.getPosition().getPoint());
    }

    public Length length() {
        return rp1.getPosition().distanceTo(rp2.getPosition());
    }

    /**
     * The projected point becomes a position on the argument's map.
     */
    public Position projectedPosition(Position position) {
       return position.createPositionOnSameMap(asLineSegment().project(position.getPoint()));
    }
    
    public boolean touchesMap(Map map) {
        return rp1.isOnMap(map) || rp2.isOnMap(map);
    }

    /**
     * Looks up a replacement for each end point; a missing entry yields null, and the constructor
     * then throws IllegalArgumentException.
     */
    public RailSegment copy(java.util.Map<RailPoint, RailPoint> railPoints) {
        return new RailSegment(railPoints.get(this.getP1()), railPoints.get(this.getP2())); 
    }
    
    @Override
    public String toString() {
        return "RailSegment<" + this.rp1 + " - " + this.rp2 + ">";
    }

    @Override
    public int hashCode() {
        // XOR gives reversed segments the same hash, which stays consistent with the ordered
        // equals.
        return rp1.hashCode() ^ rp2.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a RailSegment.
        if(!obj.getClass().equals(getClass())) {
            return false;
        }
        RailSegment that = (RailSegment) obj;
        return that.rp1.equals(this.rp1) && that.rp2.equals(this.rp2);
    }

}
