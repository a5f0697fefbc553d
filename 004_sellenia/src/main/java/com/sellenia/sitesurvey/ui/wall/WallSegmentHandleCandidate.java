/*
 * Offers a wall segment as a pick target. It yields one WallPointHandle per endpoint, checks that
 * both endpoints lie on a given map, and projects the endpoints through a transform into a
 * LineSegment. Candidates are equal when they are the same class and wrap equal wall segments, and
 * they hash as the segment does.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallSegmentHandleCandidate extends LineSegmentHandleCandidate {

    private final WallService wallService;
    private final WallSegment wallSegment;

    public WallSegmentHandleCandidate(WallService wallSystem, WallSegment wallSegment) {
        wallService = wallSystem;
        this.wallSegment = wallSegment;
    }

    @Override
    public Iterator<Handle> createHandles() {
        // Handles come out in endpoint order, P1 then P2, and the capacity of two matches that
        // fixed count.
        List<Handle> list = new ArrayList<Handle>(2);
        list.add(new WallPointHandle(wallService, wallSegment.getP1()));
        list.add(new WallPointHandle(wallService, wallSegment.getP2()));
        return list.iterator();
    }

    @Override
    public boolean hasBothEndsOnMap(Map map) {
        // Both ends must be included, so one end off the map makes the whole segment fail.
        return map.includes(wallSegment.getP1().getPosition()) && map.includes(wallSegment.getP2().getPosition());
    }

    @Override
    public LineSegment toLineSegment(Transform transform) {
        // Each endpoint is transformed on its own from its current position at call time, so later
        // moves of the wall points show up on the next call.
        Point<Double> p1 = transform.transform(wallSegment.getP1().getPosition().getPoint());
        Point<Double> p2 = transform.transform(wallSegment.getP2().getPosition().getPoint());
        return new LineSegment(p1, p2);
    }

    @Override
    public int hashCode() {
        return wallSegment.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!obj.getClass().equals(getClass()))
            return false;

        WallSegmentHandleCandidate that = (WallSegmentHandleCandidate)obj;
        return that.wallSegment.equals(wallSegment);
    }

}
