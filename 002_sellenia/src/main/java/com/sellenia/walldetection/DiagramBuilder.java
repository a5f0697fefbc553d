package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

/**
 * Builds the Voronoi diagram of sites within a boundary.
 */
public interface DiagramBuilder<ID> {

    void setBoundary(Polygon2D boundary);

    void addPoint(ID id, Point2D point);

    void build();

    Diagram<ID> getDiagram();

    Network<ID> getNetwork();
}
