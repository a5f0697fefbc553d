package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.survey.model.entity.ID;

/**
 * Point where two lines cross.
 */
public class EdgeJunction {

    private final ID layer;
    private final Point2D point;
    private final Edge2D edge1;
    private final Edge2D edge2;
    private final double distance;

    /**
     * Constructor.
     * @param layerID is ID of the layer
     * @param point is point on two edges.
     * @param edge1 is first edge.
     * @param edge2 is another edge.
     * @param distance is the distance value.
     */
    public EdgeJunction(ID layerID, Point2D point, Edge2D edge1, Edge2D edge2, double distance) {
        // No argument is checked or copied, so the junction refers to the caller's point and edge
        // objects.
        this.layer = layerID;
        this.point = point;
        this.edge1 = edge1;
        this.edge2 = edge2;
        this.distance = distance;
    }

    public Point2D getPoint() {
        return point;
    }

    public Edge2D getEdge1() {
        return edge1;
    }

    public Edge2D getEdge2() {
        return edge2;
    }

    public double getDistance() {
        return distance;
    }

}
