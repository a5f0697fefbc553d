package com.sellenia.model.wall.detection.cad;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.IDPoint;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.model.entity.ID;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A detected wall: a straight segment between two link points (shared with the walls it
 * joins), its wall type and the input layers it was detected from.
 */
public class WallEdge {

    private final long id;
    private final IDPoint linkPoint1;
    private final IDPoint linkPoint2;
    private final WallType wallType;
    private final Set<ID> layerIDs;

    public WallEdge(long id, IDPoint linkPoint1, IDPoint linkPoint2, WallType wallType, Set<ID> layerIDs) {
        this.id = id;
        this.linkPoint1 = linkPoint1;
        this.linkPoint2 = linkPoint2;
        this.wallType = wallType;
        this.layerIDs = layerIDs == null ? new HashSet<ID>() : new HashSet<ID>(layerIDs);
    }

    public long getId() {
        return id;
    }

    public IDPoint getLinkPoint1() {
        return linkPoint1;
    }

    public IDPoint getLinkPoint2() {
        return linkPoint2;
    }

    /**
     * @return the end opposite to the given one; null when the point is not an end of this wall
     */
    public IDPoint getOther(IDPoint linkPoint) {
        if (linkPoint1.getID() == linkPoint.getID()) {
            return linkPoint2;
        }
        if (linkPoint2.getID() == linkPoint.getID()) {
            return linkPoint1;
        }
        return null;
    }

    /**
     * @return true when the wall joins exactly these two points, in either direction
     */
    public boolean hasTheseLinkPoints(IDPoint p1, IDPoint p2) {
        return (linkPoint1.getID() == p1.getID() && linkPoint2.getID() == p2.getID())
                || (linkPoint1.getID() == p2.getID() && linkPoint2.getID() == p1.getID());
    }

    /**
     * @return true when both ends are the same point, so the wall has no extent
     */
    public boolean isDead() {
        return linkPoint1.getID() == linkPoint2.getID()
                || (linkPoint1.getX() == linkPoint2.getX() && linkPoint1.getY() == linkPoint2.getY());
    }

    /**
     * @return the segment from link point 1 to link point 2
     */
    public Edge2D getEdge() {
        return new Edge2D(linkPoint1, linkPoint2);
    }

    public double getLength() {
        double dx = linkPoint2.getX() - linkPoint1.getX();
        double dy = linkPoint2.getY() - linkPoint1.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    public WallType getWallType() {
        return wallType;
    }

    public Set<ID> getLayerIDs() {
        return Collections.unmodifiableSet(layerIDs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WallEdge)) {
            return false;
        }
        return id == ((WallEdge) obj).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "WallEdge(" + id + ") " + linkPoint1 + " - " + linkPoint2;
    }
}
