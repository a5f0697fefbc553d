/*
 * Routes neighbor and sample-pair queries for an area id to the NeighborGraph of the area's map,
 * using the two maps AreaNeighborGraphBuilder fills.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;
import java.util.function.BiConsumer;

/** Neighbor lookup over the neighbor graphs of each map
 */
public class AreaNeighborLookup implements NeighborLookup {

    private final Map<Long, NeighborGraph> graphByMapId;
    private final Map<Integer, Long> mapIdByAreaId;

    public AreaNeighborLookup(Map<Long, NeighborGraph> graphByMapId, Map<Integer, Long> mapIdByAreaId){
        this.graphByMapId = graphByMapId;
        this.mapIdByAreaId = mapIdByAreaId;
    }

    @Override
    public void forEachNeighbor(int planningAreaId, double maxDistance, BiConsumer<Integer, ModelScale> neighborAreaIdConsumer) {
        // With the HashMaps the builder passes, an area id on no map yields a null map id, finds
        // no graph and produces no callbacks.
        Long mapId = mapIdByAreaId.get(planningAreaId);
        NeighborGraph graph = graphByMapId.get(mapId);
        if (graph != null) {
            graph.forEachNeighbor(planningAreaId, maxDistance, neighborAreaIdConsumer);
        }
    }

    @Override
    public void forEachSamplePair(int areaId, int neighborAreaId, BiConsumer<IDPoint, IDPoint> consumer) {
        Long mapIdI = mapIdByAreaId.get(areaId);
        Long mapIdJ = mapIdByAreaId.get(neighborAreaId);
        // Sample pairs are looked up only when both areas are registered on the same map;
        // otherwise the consumer is never called.
        if (mapIdI != null && mapIdJ != null && mapIdI.longValue() == mapIdJ.longValue()) {
            NeighborGraph graph = graphByMapId.get(mapIdI);
            graph.forEachSamplePair(areaId, neighborAreaId, consumer);
        }
    }
}
