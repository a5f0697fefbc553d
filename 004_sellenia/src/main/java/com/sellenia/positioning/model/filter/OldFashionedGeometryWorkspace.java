/*
 * Holds two mutable points and one edge created from them in the constructor. setPoint1 and
 * setPoint2 change those points in place rather than replacing them, and getEdge returns the edge
 * made at construction. FilteredModelService.isShortPair sets both points to a rail pair's far
 * ends and then measures against getEdge.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;

public class OldFashionedGeometryWorkspace {
    private Point point1;
    private Point point2;
    private Edge edge;
    final FilteredModelService service;

    public OldFashionedGeometryWorkspace(FilteredModelService service) {
        this.service = service;
        this.point1 = new Point(0d, 0d);
        this.point2 = new Point(0d, 0d);
        this.edge = new Edge(this.point1, this.point2);
    }

    public Edge getEdge() {
        return this.edge;
    }

    public Point getPoint1() {
        return this.point1;
    }

    public Point getPoint2() {
        return this.point2;
    }

    public void setPoint1(double x, double y) {
        this.point1.set(x, y);
    }

    public void setPoint2(double x, double y) {
        this.point2.set(x, y);
    }
}
