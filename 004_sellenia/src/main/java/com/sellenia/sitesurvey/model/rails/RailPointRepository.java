/*
 * Stores rail points as undoable, ID-managed entities and answers position queries over them. It
 * tells whether any point is on a map, finds points lying strictly inside a line segment, and
 * finds the nearest point with or without a distance limit.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.position.NearestPositional;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.LinkedList;
import java.util.List;

public class RailPointRepository extends UndoableBaseEntityRepository<RailPoint> {

    public RailPointRepository(IdManager idManager) {
        super(idManager);
    }

    /**
     * This method is package-private; it returns at the first point whose position the map
     * includes, and returns false for an empty store.
     */
    boolean hasRailPointsOnMap(Map map) {
        for (RailPoint railPoint : Elements.of(findAll())) {
            if (map.includes(railPoint.getPosition())) {
                return true;
            }
        }
        return false;
    }

    public List<RailPoint> findRailPointsOnSegmentExcludingEndPoints(Map map, LineSegment lineSegment) {
        List<RailPoint> results = new LinkedList<RailPoint>();
        for (RailPoint railPoint : elements) {
            Position railPointPosition = railPoint.getPosition();
            Point<Double> point = railPointPosition.getPoint();
            // The map test is needed because the segment test sees only planar coordinates, so a
            // point on another map at the same coordinates would otherwise match.
            if (map.includes(railPointPosition) && lineSegment.isPointOnLineExcludingEndPoints(point)) {
                results.add(railPoint);
            }
        }
        return results;
    }

    public RailPoint findNearestRailPoint(Position position) {
        // gather reduces all stored points using a NearestPositional built around the position.
        return gather(new NearestPositional(position));
    }

    public RailPoint findNearestRailPoint(Position position, double radius) {
        // The overall nearest point is found first and rejected afterwards if it is too far. For
        // example, a nearest point at distance 5 gives null for radius 3 and is returned for
        // radius 6.
        RailPoint result = findNearestRailPoint(position);
        if (!result.getPosition().isWithinDistance(position, radius)) {
            return null;
        }
        return result;
    }

}
