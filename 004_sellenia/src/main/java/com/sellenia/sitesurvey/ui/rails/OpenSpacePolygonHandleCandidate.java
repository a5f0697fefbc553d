/*
 * Represents a whole open-space area as a polygon-shaped candidate. It tests whether a position
 * lies inside the area and, when chosen, yields one OpenSpacePointHandle per vertex of the area.
 * The area and the rail model are both required, are checked at construction, and both count
 * toward equality.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PolygonHandleCandidate;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenSpacePolygonHandleCandidate extends PolygonHandleCandidate {

    private final OpenSpace openSpace;
    private final RailModel railModel;

    public OpenSpacePolygonHandleCandidate(OpenSpace openSpace, RailModel railModel) {
        if (openSpace == null) {
            throw new IllegalArgumentException("openSpace == null");
        }
        if (railModel == null) {
            throw new IllegalArgumentException("railModel == null");
        }
        this.openSpace = openSpace;
        this.railModel = railModel;
    }

    @Override
    public Iterator<Handle> createHandles() {
        // Handles are built eagerly, in the order the area's point iterator gives, so the returned
        // iterator walks a separate list rather than the area's own collection.
        List<Handle> result = new ArrayList<Handle>();
        Iterator<OpenSpacePoint> points = openSpace.openSpacePointIterator();
        while (points.hasNext()) {
            OpenSpacePoint point = points.next();
            result.add(new OpenSpacePointHandle(railModel, point));
        }
        return result.iterator();
    }

    @Override
    public boolean includes(Position position) {
        // The map test comes first and && short-circuits, so a position on another map returns
        // false without any polygon test, even if its coordinates fall inside the area's outline.
        return position.getMap().equals(openSpace.getMap())
            && openSpace.getArea().asPolygon().includes(position.getPoint());
    }

    @Override
    public int hashCode() {
        // Hashing only the open space agrees with equals, because candidates that are equal always
        // have equal open spaces.
        return openSpace.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpacePolygonHandleCandidate that = (OpenSpacePolygonHandleCandidate) obj;
        return that.openSpace.equals(openSpace)
            && that.railModel.equals(railModel);
    }
}
