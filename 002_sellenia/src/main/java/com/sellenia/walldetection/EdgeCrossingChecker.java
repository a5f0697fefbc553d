package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.Flag;

import java.util.Optional;

/**
 * Rejects intersecting lines.
 * 
 */
class EdgeCrossingChecker implements EdgePredicate {
    /** existing edge. */
    final IndexedEdge existing;

    /** raised when crossing detected. */
    final Flag flag;

    final PlanarGraphImpl graph;

    /**
     * constructor.
     * 
     * @param graph  graph
     * @param current current edge
     * @param flag on crossing
     */
    EdgeCrossingChecker(PlanarGraphImpl graph, IndexedEdge current, Flag flag) {
        this.graph = graph;
        this.existing = current;
        this.flag = flag;
    }

    /** {@inheritDoc} */
    @Override
    public boolean accepts(IndexedEdge e) {
        // An edge is never a crossing of itself.
        if (existing.equals(e)) {
            return true;
        }

        Optional<Point2D[]> points = existing.intersectionPoints(e,
                1e-06);
        if (!points.isPresent()) {
            return true;
        }
        Point2D[] p = points.get();
        // A single common point is allowed only when it is an endpoint of both edges. This is
        // checked with equals on the registered point, not by distance. Any other single contact,
        // and any collinear overlap, raises the flag and rejects the edge.
        if (p.length == 1) {
            IDPoint np = graph.findOrCreatePoint(p[0]);
            // if the common point is an endpoint of both edges, allow it
            if ( (np.equals(existing.getStart()) || np.equals(existing.getEnd())) &&
                    (np.equals(e.getStart()) || np.equals(e.getEnd()))) {
                return true;
            }
            this.flag.raise();
            return false;
        } else if (p.length == 2) {
            this.flag.raise();
            return false;
        }
        return true;
    }

}
