/*
 * Stores rail segments as undoable values and answers topology and geometry queries by scanning
 * them in storage order. It finds segments touching a point, neighbouring points, whether a
 * segment joins two points, crossings with a probe line, and the nearest segment on a map. Each
 * call builds a fresh result list.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.UndoableBaseValueRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RailSegmentRepository extends UndoableBaseValueRepository<RailSegment> {

    /**
     * Find all intersections between line segment specified by p1 and p2 and all rail segments.
     */
    public Iterator<Position> findIntersections(Position p1, Position p2) {
        // Positions on different maps cannot form a probe segment, so the result is empty rather
        // than an error.
        if (!p1.hasSameMap(p2)) {
            return Collections.<Position>emptyList().iterator();
        }

        List<Position> results = new ArrayList<Position>();
        // The probe is a temporary RailSegment over new rail points that is never added to the
        // store; it exists only to reuse the segment intersection code.
        RailSegment newRailSegment = new RailSegment(new RailPoint(p1), new RailPoint(p2));
        for (RailSegment each : elements) {
            if (newRailSegment.intersectionExists(each)) {
                // The intersection is computed on the plane, so it is wrapped back into a Position
                // on p1's map.
                results.add(p1.createPositionOnSameMap(newRailSegment.intersection(each)));
            }
        }
        return results.iterator();
    }

    public boolean containsRailSegment(RailPoint p1, RailPoint p2) {
        for (RailSegment each : elements) {
           if (each.connects(p1, p2)) {
               return true;
           }
        }
        return false;
    }

    public Iterator<RailSegment> findAllByRailPoint(RailPoint railPoint) {
        List<RailSegment> results = new ArrayList<RailSegment>();
        for (RailSegment each : elements) {
            if (each.connectsTo(railPoint)) {
                results.add(each);
            }
        }
        return results.iterator();
    }

    public Iterator<RailPoint> findAdjacentRailPoints(RailPoint railPoint) {
        List<RailPoint> results = new ArrayList<RailPoint>();
        for (RailSegment each : elements) {
            // Each segment adds its opposite end, so a neighbour reached through two stored
            // segments appears twice.
            if (each.getP1().equals(railPoint)) {
                results.add(each.getP2());
            }
            if (each.getP2().equals(railPoint)) {
                results.add(each.getP1());
            }
        }
        return results.iterator();
    }


    public RailSegment findNearestRailSegment(Position position) {
        // Filtering by map first keeps between-map segments and segments on other maps out of the
        // distance comparison.
        Iterator<RailSegment> iter = findAll(new RailSegmentByMapSpecification(position.getMap()));
        return CollectionUtils.gather(iter, new NearestRailSegment(position));
    }

    public boolean containsSegmentWithRailPoint(RailPoint railPoint) {
        // This builds the full list of touching segments and then only checks whether it is
        // non-empty.
        return findAllByRailPoint(railPoint).hasNext();
    }

}
