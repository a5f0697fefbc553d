/*
 * Turns a DiscreteTopology into a weighted graph. Each slot becomes a vertex keyed by its ID and
 * carrying its map point, and each slot link becomes an edge weighted by its distance divided by
 * 100. A link between different maps is split into two halves through an extra midpoint vertex,
 * whose index and map pair go into mapPairs. After GraphBuilder builds the graph, the listener
 * receives the result, and the slot graph and paths are kept in fields of this builder, which
 * createView passes to a new HypothesisCursor.
 */
package com.sellenia.routing;

import com.sellenia.geometry.util.AveragePoint;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.util.collections.LongPair;

import java.util.HashMap;
import java.util.Map;

public class TopologyGraphBuilder {
    SlotGraph nodes;
    Map mapping;

    SlotGraph nodeData;
    SlotGraph edgeData;

    TopologyListener listener;
    DiscreteTopology topology;
    /**
     * Maps each slot's map point to its slot. Repeated builds add to it without clearing it.
     */
    private HashMap slotByPoint = new HashMap();

    RouteSource nodeFactory = new DefaultStateFactory();

    /**
     * Maps a midpoint vertex index to the pair of map IDs it joins.
     */
    Map mapPairs = new HashMap();
    private TopologyResult result;

    public TopologyGraphBuilder(TopologyListener listener) {
        this.listener = listener;
    }

    public void build(DiscreteTopology topology) {
        this.topology = topology;

        GraphBuilder creator = new GraphBuilder();

        nodeData = new ObjectArray();

        for (int i = 0; i < topology.getSlotCount(); i++) {
            Slot slot = topology.getSlot(i);
            creator.setVertexCallback(Integer.valueOf(slot.getID()), new ValueSink(slot.getMapPoint(), nodeData));

            slotByPoint.put(slot.getMapPoint(), slot);
        }

        edgeData = new ObjectArray();

        // Midpoint vertices take indices from the slot count upward; e.g. with 10 slots the first
        // cross-map link gets vertex 10 and the next 11.
        int lastIndex = topology.getSlotCount();

        for (int i = 0; i < topology.getSlotCount(); i++) {
            Slot slot1 = topology.getSlot(i);

            SlotLink[] table = slot1.getLinks();

            // Every link listed on a slot yields edges, so a pair of slots linked from both sides
            // gets one set of edges per side.
            for (int j = 0; j < table.length; j++) {
                SlotLink link = table[j];
                Slot slot2 = link.slot;
                // A link distance of 250 becomes an edge weight of 2.5.
                double d = ((double) link.distance) / 100.0;
                if (slot1.getMapPoint().getMapId() != slot2.getMapPoint().getMapId()) {
                    // Links between maps pass through an extra vertex at their midpoint
                    AveragePoint center = new AveragePoint();

                    center.update(slot1.getMapPoint().getX(), slot1.getMapPoint().getY(), 1);
                    center.update(slot2.getMapPoint().getX(), slot2.getMapPoint().getY(), 1);

                    int x = lastIndex;

                    // The midpoint gets map ID -1 and the unweighted mean of both slots'
                    // coordinates; e.g. (0,0) and (4,2) give (2,1).
                    MapPoint midPoint = new MapPoint(-1L, center.getAverageX(), center.getAverageY());

                    creator.setVertexCallback(Integer.valueOf(x), new ValueSink(midPoint, nodeData));
                    // Each half carries d / 2, so the path through the midpoint costs the same d
                    // as a direct edge would.
                    creator.addEdge(Integer.valueOf(slot1.getID()), Integer.valueOf(x), new ValueDelivery(Double.valueOf(d / 2),
                                                                                                  edgeData));
                    creator.addEdge(Integer.valueOf(x), Integer.valueOf(slot2.getID()), new ValueDelivery(Double.valueOf(d / 2),
                                                                                                  edgeData));
                    LongPair pair = new LongPair(slot1.getMapPoint().getMapId(), slot2.getMapPoint().getMapId());

                    mapPairs.put(x, pair);

                    lastIndex++;
                } else {
                    creator.addEdge(Integer.valueOf(slot1.getID()), Integer.valueOf(slot2.getID()), new ValueDelivery(Double.valueOf(d),
                                                                                                               edgeData));
                }
            }
        }

        GraphSolution context = creator.build(new StateResetListener(this));

        result = context.getTopology();

        // The listener runs before nodes and mapping are assigned, so it still sees the previous
        // build's values, or null on the first build.
        listener.handle(result);

        this.nodes = context.getSlotGraph();
        this.mapping = context.getPaths();
    }

    public RouteStore createView() {
        return new HypothesisCursor(this);
    }

}
