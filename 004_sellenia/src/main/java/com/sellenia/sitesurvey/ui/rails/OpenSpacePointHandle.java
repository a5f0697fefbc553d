/*
 * Acts as a draggable handle for one vertex of an open-space area, tied to the rail model that
 * links rail points to the area's segments. When the vertex moves, the links whose segment touches
 * this vertex are gathered first, then the vertex is repositioned, and then each gathered link is
 * moved. Validity is judged from the polygon of the owning area. Deletion is offered as a command
 * that removes the vertex from the area and then re-links rail points to the nearest remaining
 * segment. Equality rests on the wrapped point, while the hash code comes from its position.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OpenSpacePointHandle extends AbstractHandle {

    public final RailModel railModel;
    private final OpenSpacePoint openSpacePoint;

    public OpenSpacePointHandle(RailModel railModel, OpenSpacePoint openSpacePoint) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }
        if (openSpacePoint == null) {
            throw new IllegalArgumentException("openSpacePoint: null");
        }
        this.railModel = railModel;
        this.openSpacePoint = openSpacePoint;
    }

    @Override
    public void moveTo(Point<Double> point) {
        // The affected links are gathered before setPoint, so the set is fixed while the old
        // geometry still holds; each LinkMoving's move() runs only after the point has its new
        // coordinates.
        List<LinkMoving> linkMovingList = createLinkMovings();

        openSpacePoint.setPoint(point);

        for (LinkMoving moving : linkMovingList) {
            moving.move();
        }
    }

    private List<LinkMoving> createLinkMovings() {
        List<LinkMoving> movings = new LinkedList<LinkMoving>();
        Iterator<RailPointOpenSpaceLink> links = findLinksOnMovableSegments();
        while (links.hasNext()) {
            RailPointOpenSpaceLink link = links.next();
            LinkMoving moving = new LinkMoving(link);
            movings.add(moving);
        }
        return movings;
    }

    /**
     * Keeps only those links of this point's open space whose connected segment connects to this
     * point, so links on other edges of the same area are left alone. The iterator walks a new
     * list, so the result is a snapshot taken at call time.
     */
    private Iterator<RailPointOpenSpaceLink> findLinksOnMovableSegments() {
        List<RailPointOpenSpaceLink> result = new ArrayList<RailPointOpenSpaceLink>();
        Iterator<RailPointOpenSpaceLink> myLinks = railModel.findLinksByOpenSpace(openSpacePoint.getOpenSpace());
        while (myLinks.hasNext()) {
            RailPointOpenSpaceLink link = myLinks.next();
            OpenSpaceSegment segment = link.connectedSegment();
            if (segment.connectsTo(openSpacePoint)) {
                result.add(link);
            }
        }
        return result.iterator();
    }

    @Override
    public boolean hasValidPosition() {
        return getArea().hasValidPolygon();
    }

    private Area getArea() {
        return openSpacePoint.getOpenSpace().getArea();
    }

    @Override
    public Command delete() {
        return new Command() {
            @Override
            public void execute() throws CommandException {
                // The vertex is removed first, so the relinking that follows sees the area without
                // it.
                getArea().delete(openSpacePoint.getAreaPoint());
                railModel.linkRailPointsToNearestSegment(openSpacePoint.getOpenSpace());
            }

            @Override
            public void redo() {
            }

            @Override
            public void undo() {
            }
        };
    }

    public OpenSpacePoint getPoint() {
        return openSpacePoint;
    }

    @Override
    public Position getPosition() {
        return openSpacePoint.getPosition();
    }

    @Override
    public int hashCode() {
        return getPosition().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof, so an instance of a subclass never equals
        // an instance of this class.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpacePointHandle that = (OpenSpacePointHandle) obj;
        return that.openSpacePoint.equals(openSpacePoint);
    }

    @Override
    public String toString() {
        return "OpenSpacePointHandle<" + openSpacePoint + ">";
    }
}
