/*
 * Holds the weighted triangulation made by the mesh builder and walks it by vertex id. visitNode
 * turns an id into a topology node index through the inherited id map. It then hands the visitor
 * each outgoing arc's target vertex id and that arc's weight slot, which may be null for an
 * unweighted edge. visitAll repeats this for every id the base class reports.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Weighted triangulatation result.
 * 
 * 
 * @param <ID> vertex id type
 */
public class WeightedTriangulation<ID> extends TriangulationBase<ID>
        implements TriangulationResult<ID> {
    private static Logger logger = Logger.getLogger("com.sellenia.planning.geometry.triangulation");
    private final double maxWeight;

    private final DoubleVector<Normalizable> weights;

    public WeightedTriangulation(ComponentGraph graph,
            DoubleVector<MeshVertex<ID>> nodes,
            DoubleVector<Normalizable> weights, Map<ID, Point2D> points,
            Map<ID, Integer> nodeIds,
            Polygon2D boundary, double maxWeight) {
        super(graph, nodes, points, nodeIds, boundary);

        this.weights = weights;
        this.maxWeight = maxWeight;
    }

    /**
     * Visits each neighbor of the node with its edge weight.
     */
    public void visitNode(ID id, PairVisitor<ID, Normalizable> v) {
        if (id == null) {
            return;
        }

        // An id that is absent from the map is logged and skipped rather than raising an error.
        Integer ni = this.indexById.get(id);
        if (ni == null) {
            logger.warn("No node id found for point with ID:" + id);
            return;
        }

        ComponentGraphEdge[] edges = graph.getEdgesOf(ni);
        if (edges == null) {
            return;
        }

        for (int i = 0; i < edges.length; ++i) {

            int nai = edges[i].getTarget().getId();
            MeshVertex<ID> nn = nodes.get(nai);
            int ei = edges[i].getIndex();
            // Weights are indexed by arc index, matching how the builder filled them.
            Normalizable w = weights.get(ei);
            v.accept(id, nn.getId(), w);
        }
    }

    @Override
    public void visitAll(PairVisitor<ID, Normalizable> v) {
        for (ID id : getIds()) {
            visitNode(id, v);
        }
    }
}
