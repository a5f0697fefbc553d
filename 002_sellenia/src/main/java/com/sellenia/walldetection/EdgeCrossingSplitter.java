package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.util.EdgeUtils2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.Flag;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Splits edges which cross into multiple edges when adding a new candidate edge.
 * 
 */
class EdgeCrossingSplitter implements EdgePredicate {
    /** existing edge. */
    final IndexedEdge existing;

    /** raised when split performed. */
    final Flag splitFlag;

    final EdgeBuffer queue;
    final PlanarGraphImpl graph;

    /**
     * constructor.
     * 
     * @param graph  graph
     * @param current current edge
     * @param splitFlag on split
     * @param queue to add new edge to
     */
    EdgeCrossingSplitter(PlanarGraphImpl graph, IndexedEdge current,
            Flag splitFlag, EdgeBuffer queue) {
        this.graph = graph;
        this.existing = current;
        this.splitFlag = splitFlag;
        this.queue = queue;
    }

    /** {@inheritDoc} */
    @Override
    public boolean accepts(IndexedEdge e) {
        // An edge equal to the existing one counts as a duplicate: the flag is raised and it is
        // rejected without being split.
        if (existing.equals(e)) {
            this.splitFlag.raise();
            return false;
        }
        // Edges that are not within 1e-06 of each other cannot meet, so they are accepted before
        // the more costly intersection test.
        if (!existing.isNear(e, 1e-06)) {
            return true;
        }
        Optional<Point2D[]> points = existing.intersectionPoints(e,
                1e-06);
        if (!points.isPresent()) {
            return true;
        }
        // One point means the edges cross or touch at a single point. Two points mean a collinear
        // overlap between those ends.
        Point2D[] p = points.get();
        if (p.length == 1) {
            // The intersection is turned into a graph point so that every piece of both split
            // edges ends at the same vertex.
            IDPoint np = graph.findOrCreatePoint(p[0]);
            // if the intersection is an endpoint of the new edge
            if (np.isAlmostSame(e.getStart(), 1e-06)
                    || np.isAlmostSame(e.getEnd(), 1e-06)) {
                // and also an endpoint of the existing edge
                if (np.isAlmostSame(existing.getStart(), 1e-06)
                        || np.isAlmostSame(existing.getEnd(), 1e-06)) {
                    // these edges only meet at endpoints
                   return true; 
                }
            }
            // e is marked for removal and replaced, along with the existing edge, by up to four
            // pieces that meet at np. EdgeBuffer.add drops pieces no longer than the tolerance. So
            // when np is an endpoint of only one edge, that edge's zero-length piece disappears
            // and only real pieces are queued.
            queue.addPending(e);
            // remove e from graph, we need to split into two.
            queue.add(new IndexedEdge(e.getStart(), np, e.getSources()));
            queue.add(new IndexedEdge(e.getEnd(), np, e.getSources()));
            
            queue.add(new IndexedEdge(existing.getStart(), np, existing.getSources()));
            queue.add(new IndexedEdge(existing.getEnd(), np, existing.getSources()));
            
            // Returning false after raising the flag tells the caller a split happened and the
            // queue holds new edges.
            this.splitFlag.raise();
            return false;
        } else if (p.length == 2) {
            // collinear overlap
            Set<IDPoint> vertices = new HashSet<>(Arrays.asList(
                    existing.getStart(), existing.getEnd(), 
                    e.getStart(), e.getEnd()));
            // The set removes shared endpoints, so 1 to 4 distinct vertices are sorted along the
            // existing edge's line.
            Edge2D ref = new Edge2D(existing.getStart(), existing.getEnd());
            List<IDPoint> sortedVertices = EdgeUtils2D.sortInLine(ref, vertices);
            
            if (sortedVertices.size() == 1) {
                // a single point, no edge to add
            } else if (sortedVertices.size() == 2) {
                // both edges share the same endpoints, merge their sources
                queue.add( new IndexedEdge(sortedVertices.get(0),sortedVertices.get(1), e.getSources(), existing.getSources()));
            } else if (sortedVertices.size() == 3) {
                // Three vertices means one end is shared. Each outer piece carries the sources of
                // every edge that touches its outer vertex. Example: existing A–C and e A–B, with
                // B between A and C. A–B gets both source sets; B–C gets existing's only.
                IDPoint v0 = sortedVertices.get(0);
                IDPoint v1 = sortedVertices.get(1);
                IDPoint v2 = sortedVertices.get(2);
                
                Set<LayeredEdge2D> ods = new HashSet<>();

                if (e.touches(v0)) {
                    ods.addAll(e.getSources());
                }
                if (existing.touches(v0)) {
                    ods.addAll(existing.getSources());
                }
                queue.add( new IndexedEdge(v0,v1, ods));

                ods = new HashSet<>();
                if (e.touches(v2)) {
                    ods.addAll(e.getSources());
                }
                if (existing.touches(v2)) {
                    ods.addAll(existing.getSources());
                }
                queue.add( new IndexedEdge(v1,v2, ods));
                
            } else {
                // Four vertices: the middle piece v1–v2 lies inside both edges, so it always takes
                // both source sets. The outer pieces take sources only from edges touching their
                // outer end.
                IDPoint v0 = sortedVertices.get(0);
                IDPoint v1 = sortedVertices.get(1);
                IDPoint v2 = sortedVertices.get(2);
                IDPoint v3 = sortedVertices.get(3);
                
                Set<LayeredEdge2D> ods = new HashSet<>();

                if (e.touches(v0)) {
                    ods.addAll(e.getSources());
                }
                if (existing.touches(v0)) {
                    ods.addAll(existing.getSources());
                }
                queue.add( new IndexedEdge(v0,v1, ods));

                queue.add( new IndexedEdge(v1,v2, e.getSources(), existing.getSources()));

                ods = new HashSet<>();
                if (e.touches(v3)) {
                    ods.addAll(e.getSources());
                }
                if (existing.touches(v3)) {
                    ods.addAll(existing.getSources());
                }
                queue.add( new IndexedEdge(v2,v3, ods));
            }
            // the new edge is replaced by the pieces added above
            queue.addPending(e);
            // Raised in every overlap case, including the single-point case where nothing was
            // queued.
            this.splitFlag.raise();
            return false;
        }
        return true;
    }

}
