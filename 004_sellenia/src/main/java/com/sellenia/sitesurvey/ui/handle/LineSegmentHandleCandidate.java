/*
 * Abstract candidate for handles along a line segment, with distance tests for picking the segment
 * nearest a position. Subclasses supply the segment under a transform, its handles and the map
 * check.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.IdentityTransform;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public abstract class LineSegmentHandleCandidate extends HandleCandidate {

    public abstract LineSegment toLineSegment(Transform transform);

    @Override
    public abstract Iterator<Handle> createHandles();

    public abstract boolean hasBothEndsOnMap(Map map);

    /**
     * @param transform Transform from position's map coordinates
     *            to ARGB coordinates
     */
    public boolean isWithinDistance(Position position, Transform transform, double distance) {
        // A segment whose ends are not both on the position's map never matches, whatever its
        // distance.
        if (!hasBothEndsOnMap(position.getMap())) {
            return false;
        }
        // Segment and point go through the same transform, so distance is measured in transformed
        // units. The test is inclusive: a distance of 4 against a limit of 4 matches.
        LineSegment lineSegment = toLineSegment(transform);
        Point<Double> argbPoint = transform.transform(position.getPoint());
        double actualDistance = lineSegment.distanceFrom(argbPoint);
        return actualDistance <= distance;
    }

    public boolean isCloserToPositionThan(Position target, LineSegmentHandleCandidate otherLineSegment) {
        // The identity transform compares in map coordinates and the maps are not checked. A tie
        // returns false, so the other segment wins.
        Transform trivialTransform = new IdentityTransform();
        double distance1 = toLineSegment(trivialTransform).distanceFrom(target.getPoint());
        double distance2 = otherLineSegment.toLineSegment(trivialTransform).distanceFrom(target.getPoint());

        return (distance1 < distance2);
    }

}
