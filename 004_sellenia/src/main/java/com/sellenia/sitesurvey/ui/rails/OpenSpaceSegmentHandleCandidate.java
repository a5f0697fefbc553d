/*
 * Offers one edge of an open-space area as a line-segment candidate. For hit testing, its
 * endpoints are mapped through the supplied transform into a LineSegment. When chosen, it yields
 * two OpenSpacePointHandles, one for each end. Dragging either end therefore moves the rail links
 * on segments that touch that vertex. The check for whether both ends lie on a map is left to the
 * segment itself.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenSpaceSegmentHandleCandidate extends LineSegmentHandleCandidate {

    private final OpenSpaceSegment segment;
    private final RailModel railModel;

    public OpenSpaceSegmentHandleCandidate(OpenSpaceSegment segment, RailModel railModel) {
        if (segment == null) {
            throw new IllegalArgumentException("segment: null");
        }
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }
        this.segment = segment;
        this.railModel = railModel;
    }

    @Override
    public LineSegment toLineSegment(Transform transform) {
        // Both endpoints pass through the same transform, so the returned segment is in the
        // transform's output space, not in raw model coordinates.
        Point<Double> p1 = transform.transform(segment.getP1().getPoint());
        Point<Double> p2 = transform.transform(segment.getP2().getPoint());
        return new LineSegment(p1, p2);
    }

    @Override
    public Iterator<Handle> createHandles() {
        // Capacity is two because exactly two handles are added: the handle for P1 first, then the
        // handle for P2.
        List<Handle> handles = new ArrayList<Handle>(2);
        handles.add(new OpenSpacePointHandle(railModel, segment.getP1()));
        handles.add(new OpenSpacePointHandle(railModel, segment.getP2()));
        return handles.iterator();
    }

    @Override
    public boolean hasBothEndsOnMap(Map map) {
        return segment.hasMap(map);
    }

    @Override
    public int hashCode() {
        // A constant hash still agrees with equals, which compares only the wrapped segment.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof, so instances of a subclass never compare
        // equal to this class.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpaceSegmentHandleCandidate that = (OpenSpaceSegmentHandleCandidate) obj;
        return that.segment.equals(segment);
    }

    @Override
    public String toString() {
        return "OpenSpaceSegmentHandleCandidate<" + segment + ">";
    }
}
