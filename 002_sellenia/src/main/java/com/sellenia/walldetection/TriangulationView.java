package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

import java.util.Set;

/**
 * The vertices of a triangulation and the weighted connections between neighbours.
 *
 * @param <ID> vertex id type
 * @param <V>  vertex type
 * @param <W>  connection weight type
 */
public interface TriangulationView<ID, V, W> {

    Set<ID> getIds();

    Point2D getPoint(ID id);

    /**
     * Visits the neighbours of a vertex.
     */
    void visitNode(ID id, PairVisitor<ID, W> visitor);

    /**
     * Visits every connection, once from each end.
     */
    void visitAll(PairVisitor<ID, W> visitor);
}
