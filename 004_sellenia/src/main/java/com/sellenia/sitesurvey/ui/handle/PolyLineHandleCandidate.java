/*
 * Abstract handle candidate shaped as a poly-line. Subclasses supply the segment nearest a
 * position and say whether the candidate lies on a map. The shared methods use that segment to
 * test a hit against a distance threshold and to rank two candidates by closeness.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public abstract class PolyLineHandleCandidate extends HandleCandidate {

    public abstract boolean isOnMap(Map map);

    public abstract LineSegment nearestLineSegment(Position position);

    /**
     * The hit test runs in transformed coordinates: both segment endpoints and the position go
     * through the same transform, so the distance is in that space's units. A null nearest segment
     * means no hit.
     */
    public boolean isWithinDistance(Position position,
            Transform transform,
            double distance) {
        LineSegment nearest = this.nearestLineSegment(position);
        if (nearest != null) {
            LineSegment line = this.transformLineSegment(transform, nearest);
            return line.distanceFrom(transform
                    .transform(position.getPoint())) <= distance;
        }
        return false;
    }

    private LineSegment transformLineSegment(Transform transform,
            LineSegment nearest) {
        Point<Double> p1 = transform.transform(nearest.getP1());
        Point<Double> p2 = transform.transform(nearest.getP2());
        return new LineSegment(p1, p2);
    }

    /**
     * Compares raw, untransformed distances. Returns false if either candidate has no nearest
     * segment, and on a tie such as 2.0 against 2.0.
     */
    public boolean isCloserToPositionThan(Position position,
            PolyLineHandleCandidate other) {
        LineSegment myNearest = this.nearestLineSegment(position);
        LineSegment otherNearest = other.nearestLineSegment(position);
        if (myNearest != null && otherNearest != null) {
            double d1 = myNearest.distanceFrom(position.getPoint());
            double d2 = otherNearest.distanceFrom(position.getPoint());
            return d1 < d2;
        }
        return false;
    }

    @Override
    public abstract Iterator<Handle> createHandles();

}
