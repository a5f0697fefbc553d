package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The graph, vertices and positions a triangulation is made of.
 */
public abstract class TriangulationBase<ID> {

    protected final ComponentGraph graph;
    protected final DoubleVector<MeshVertex<ID>> nodes;
    protected final Map<ID, Point2D> points;
    /** The graph node index of each vertex id. */
    protected final Map<ID, Integer> indexById;
    protected final Polygon2D boundary;

    protected TriangulationBase(ComponentGraph graph, DoubleVector<MeshVertex<ID>> nodes, Map<ID, Point2D> points,
            Map<ID, Integer> indexById, Polygon2D boundary) {
        this.graph = graph;
        this.nodes = nodes;
        this.points = points;
        this.indexById = indexById;
        this.boundary = boundary;
    }

    public Set<ID> getIds() {
        return Collections.unmodifiableSet(indexById.keySet());
    }

    public Point2D getPoint(ID id) {
        return points.get(id);
    }

    public ComponentGraph getGraph() {
        return graph;
    }
}
