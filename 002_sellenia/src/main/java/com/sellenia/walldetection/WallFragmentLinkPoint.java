package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;

/**
 * The location of a node of the {@link WallFragmentGraph}: where the wall fragments meeting at
 * the node are linked.
 */
public class WallFragmentLinkPoint {

    private final Point2D point;
    /** The registered point the fragments are linked at; set when the node location is set. */
    IDPoint linkIdPoint;

    public WallFragmentLinkPoint(Point2D point) {
        this.point = point;
        this.linkIdPoint = point instanceof IDPoint ? (IDPoint) point : null;
    }

    /**
     * @return the location the node was created at
     */
    public Point2D getPoint() {
        return point;
    }

    public IDPoint getLinkIdPoint() {
        return linkIdPoint;
    }

    @Override
    public String toString() {
        return "LinkPoint " + (linkIdPoint != null ? linkIdPoint : point);
    }
}
