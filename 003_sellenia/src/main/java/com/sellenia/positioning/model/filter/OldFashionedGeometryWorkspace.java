package com.sellenia.positioning.model.filter;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;

/**
 * Holds two points and an edge used when checking whether rails are aligned.
 */
public class OldFashionedGeometryWorkspace {
    /**
     * Only areRailsAligned creates this workspace, one per call, and it reads the edge.
     */
    private Edge edge;
    private Point point1;
    private Point point2;
    final FilteredModelService service;

    /**
     * Constructs an instance for edge and associated stuff
     */
    public OldFashionedGeometryWorkspace(FilteredModelService service) {
        // Both points start at the origin, and the edge is made from these two Point objects.
        this.service = service;
        this.point1 = new Point(0.0, 0.0);
        this.point2 = new Point(0.0, 0.0);
        this.edge = new Edge(point1, point2);
    }

    /**
     * Returns the edge
     */
    public Edge getEdge() {
        return this.edge;
    }

    /**
     * Returns the point1
     */
    public Point getPoint1() {
        return this.point1;
    }

    /**
     * Returns the point2
     */
    public Point getPoint2() {
        return this.point2;
    }

    /**
     * Sets the point 1.
     * @param x to be set
     * @param y to be set
     */
    public void setPoint1(double x, double y) {
        this.point1 = new Point(x, y);
        this.edge = new Edge(this.point1, this.point2);
    }

    /**
     * Sets the point 2.
     * @param x to be set
     * @param y to be set
     */
    public void setPoint2(double x, double y) {
        this.point2 = new Point(x, y);
        this.edge = new Edge(this.point1, this.point2);
    }
}
