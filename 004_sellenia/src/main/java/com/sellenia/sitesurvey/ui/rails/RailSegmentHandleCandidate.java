/*
 * Wraps one rail segment of a rail model as a line-segment candidate for the handle system.
 * toLineSegment maps the segment's two end-point positions through whatever transform the caller
 * passes. createHandles instead builds one RailPointHandle per end point with the transform
 * captured at construction. Equality and hashing depend only on the wrapped segment, so two
 * candidates for the same segment collapse into one entry in a hash-based set. hasBothEndsOnMap is
 * true only for a segment not between maps whose first end lies on the given map.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RailSegmentHandleCandidate extends LineSegmentHandleCandidate {

    private final Transform           transform;
    private final RailSegment         segment;
    private final RailModel           railModel;

    /**
     * Rejects each null argument with IllegalArgumentException, so later methods can use the
     * fields without checks.
     */
    public RailSegmentHandleCandidate(RailModel railModel, RailSegment segment, Transform transform) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }
        if (segment == null) {
            throw new IllegalArgumentException("segment: null");
        }
        if (transform == null) {
            throw new IllegalArgumentException("transform: null");
        }

        this.railModel = railModel;
        this.segment = segment;
        this.transform = transform;
    }

    @Override
    public LineSegment toLineSegment(Transform transform) {
        return new LineSegment(transform.transform(segment.getP1().getPosition().getPoint()),
                               transform.transform(segment.getP2().getPosition().getPoint()));
    }

    @Override
    public Iterator<Handle> createHandles() {
        // Sized for exactly two handles: the first is always for P1 and the second for P2.
        List<Handle> handles= new ArrayList<>(2);
        handles.add(new RailPointHandle(railModel, segment.getP1(), transform));
        handles.add(new RailPointHandle(railModel, segment.getP2(), transform));
        return handles.iterator();
    }

    @Override
    public int hashCode() {
        return segment.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // plain candidate for the same segment, or the reverse.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        
        RailSegmentHandleCandidate that = (RailSegmentHandleCandidate)obj;
        return that.segment.equals(segment);
    }

    @Override
    public boolean hasBothEndsOnMap(Map map) {
        // Only P1's map is compared with the argument; P2 is covered by requiring that the segment
        // not be between maps.
        return !segment.isBetweenMaps() && segment.getP1().getPosition().getMap().equals(map);
    }

}
