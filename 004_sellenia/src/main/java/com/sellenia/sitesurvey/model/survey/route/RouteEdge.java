/*
 * Straight stretch of a route between two points with different timestamps, covering the closed
 * time interval between them. positionAt maps a time to a position by linear interpolation.
 * timeByPosition maps a position to a time by projecting it onto the segment and clamping the
 * result to the edge's time range. An edge whose two points lie on different maps gives
 * NullPosition for every time.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.domainlanguage.base.Ratio;
import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

public class RouteEdge {

    private final RoutePoint begin;
    private final RoutePoint end;

    public RouteEdge(RoutePoint begin, RoutePoint end) {
        if (begin == null) {
            throw new IllegalArgumentException("begin null");
        }
        if (end == null) {
            throw new IllegalArgumentException("end null");
        }
        // An open interval between equal times is empty, so zero-length edges are rejected.
        // positionAt divides by the edge's duration.
        if (TimeInterval.open(begin.getTimestamp(), end.getTimestamp()).isEmpty()) {
            throw new IllegalArgumentException("begin and end have the same timestamp");
        }
        this.begin = begin;
        this.end = end;
    }

    public RoutePoint getBegin() {
        return this.begin;
    }

    public RoutePoint getEnd() {
        return this.end;
    }

    public Position startPosition() {
        return begin.getPosition();
    }

    public Position endPosition() {
        return end.getPosition();
    }

    public TimePoint startTime() {
        return begin.getTimestamp();
    }

    public TimePoint endTime() {
        return end.getTimestamp();
    }

    public boolean includes(TimePoint timestamp) {
        return getTimeInterval().includes(timestamp);
    }

    public Position positionAt(TimePoint timestamp) {
        // A time outside the closed interval, or an edge that spans two maps, has no position.
        if (isBetweenMaps() || !getTimeInterval().includes(timestamp)) {
            return NullPosition.INSTANCE;
        }

        // Interpolate linearly between the end points by elapsed time
        Vector2D a = begin.getPosition().getPoint().toVector();
        Vector2D b = end.getPosition().getPoint().toVector();
        Vector2D ab = b.minus(a);

        // Example: begin at (0,0) at 0 s and end at (10,0) at 10 s. Time 4 s gives a ratio of 0.4
        // and the point (4,0), created on the begin point's map.
        TimeInterval fromStartToTimestamp = TimeInterval.closed(getTimeInterval().start(), timestamp);
        Ratio ratio = fromStartToTimestamp.length().dividedBy(getTimeInterval().length());
        Vector2D positionResult = ab.multiply(ratio.decimalValue(32, 4).doubleValue());
        Point<Double> point = Point.create(a.plus(positionResult));
        return begin.getPosition().createPositionOnSameMap(point);
    }

    public TimePoint timeByPosition(Position position) {
        LineSegment lineSegment = toLineSegment();
        Point<Double> point = position.getPoint();

        // The point's projection factor on the segment is scaled by the duration. A factor of 0.25
        // over 10000 ms gives 2500 ms after begin.
        long millisecondsSinceBeginToPosition = Math.round(durationInMilliseconds() * lineSegment.projectionFactor(point));
        TimePoint time;
        if (millisecondsSinceBeginToPosition < 0) {
            time = this.begin.getTimestamp().minus(Duration.milliseconds(Math.abs(millisecondsSinceBeginToPosition)));
        } else {
            time = this.begin.getTimestamp().plus(Duration.milliseconds(Math.abs(millisecondsSinceBeginToPosition)));
        }

        // Results beyond either end are clamped, so a position past the segment maps to the begin
        // or end time.
        if (time.isBefore(this.begin.getTimestamp())) {
            return this.begin.getTimestamp();
        }
        if (time.isAfter(this.end.getTimestamp())) {
            return this.end.getTimestamp();
        }
        return time;
    }
    
    private long durationInMilliseconds() {
        // Plain millisecond difference between the two timestamps, taken through java.util.Date.
        return this.end.getTimestamp().asJavaUtilDate().getTime() - this.begin.getTimestamp().asJavaUtilDate().getTime();
    }

    public boolean isBetweenMaps() {
        return !begin.getPosition().hasSameMap(end.getPosition());
    }

    public TimeInterval getTimeInterval() {
        return TimeInterval.closed(getBegin().getTimestamp(), getEnd().getTimestamp());
    }

    public boolean hasBothRoutePointsOnMap(Map map) {
        return map.includes(getBegin().getPosition()) && map.includes(getEnd().getPosition());
    }

    public LineSegment toLineSegment() {
        return new LineSegment(begin.getPosition().getPoint(), end.getPosition().getPoint());
    }

    public boolean isCloserToPosition(Position position, RouteEdge other) {
        double d1 = toLineSegment().distanceFrom(position.getPoint());
        double d2 = other.toLineSegment().distanceFrom(position.getPoint());
        // The comparison is strict, so equal distances give false.
        return d1 < d2;
    }

    @Override
    public int hashCode() {
        // Every edge hashes to the same value. equals then tells edges apart by both of their
        // points.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        RouteEdge that = (RouteEdge) obj;
        return that.begin.equals(this.begin)
            && that.end.equals(this.end);
    }

    @Override
    public String toString() {
        return "RouteEdge<" + begin + ", " + end + ">";
    }
}
