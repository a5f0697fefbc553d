/*
 * Holds one map's area graph with a ModelScale per edge, and answers two queries: the neighbors of
 * an area up to a given scale, and the stored sample point pairs between two areas.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.util.collections.OrderedObjectPair;
import com.sellenia.util.collections.UnorderedObjectPair;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/** Neighbor graph of the planning areas of one map. The graph edges 
 *  carry distance estimates between the areas.
 */
class NeighborGraph {
    private final Graph graph;
    private final Map<Key, PlanningAreaComposite> areaByNode;
    private final Map<Integer, Key> nodeByAreaId;
    private final Map<Arc, ModelScale> edgeInfoByEdge;
    @SuppressWarnings("unused")
    private final Set<Arc> shortEdges;
    /**
     * Keyed by unordered area-id pairs; each list holds pairs with the point of the edge's first
     * area first.
     */
    private final Map<UnorderedObjectPair<Integer>, List<OrderedObjectPair<IDPoint>>> samplePairsByNodePair;

    NeighborGraph(long mapId, Graph graph, Map<Key, PlanningAreaComposite> areaByNode, 
            Map<Integer, Key> nodeByAreaId, Map<Arc, ModelScale> edgeInfoByEdge, 
            Set<Arc> shortEdges, Map<UnorderedObjectPair<Integer>, List<OrderedObjectPair<IDPoint>>> samplePairsByNodePair) 
    {
        this.graph = graph;
        this.areaByNode = areaByNode;
        this.nodeByAreaId = nodeByAreaId;
        this.edgeInfoByEdge = edgeInfoByEdge;
        this.shortEdges = shortEdges;
        this.samplePairsByNodePair = samplePairsByNodePair;
    }

    /**
     * The builder adds edges regardless of distance, so the maxDistance test against each edge's
     * ModelScale scale is what limits the neighbors; an edge whose scale equals maxDistance is
     * included.
     */
    void forEachNeighbor(int planningAreaId, double maxDistance, 
            BiConsumer<Integer, ModelScale> visitor) 
    {
        Key node = nodeByAreaId.get(planningAreaId);
        for (Arc edge : graph.get(node)) {
            ModelScale modelScale = edgeInfoByEdge.get(edge);
            if (modelScale.getScale() <= maxDistance) {
                GraphEdge connectedNode = graph.getEdge(edge);
                Key neighborNode = connectedNode.other(node);
                PlanningAreaComposite neighborArea = areaByNode.get(neighborNode);
                visitor.accept(neighborArea.getPlanningAreaId(), modelScale);
            }
        }
    }

    /**
     * Scans every entry and matches by unordered-pair equality, so (a, b) and (b, a) find the same
     * list; when the key's first id equals areaId the pairs pass as stored, otherwise each is
     * swapped.
     */
    void forEachSamplePair(int areaId, int neighborAreaId, BiConsumer<IDPoint, IDPoint> samplePairConsumer) {
        UnorderedObjectPair<Integer> areaLookup = new UnorderedObjectPair<>(areaId, neighborAreaId);
        samplePairsByNodePair.forEach((neighborPair, samplePairs) -> {
            if (areaLookup.equals(neighborPair)) {
                if (samplePairs != null) {
                    samplePairs.forEach(samplePair -> {
                        if (neighborPair.getFirst().equals(areaId)) {
                            samplePairConsumer.accept(samplePair.getFirst(), samplePair.getSecond());
                        } else {
                            samplePairConsumer.accept(samplePair.getSecond(), samplePair.getFirst());
                        }
                    });
                }
            }
        });
    }
}
