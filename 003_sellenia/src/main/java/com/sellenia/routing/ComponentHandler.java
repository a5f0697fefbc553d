package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Neighbourhoods of the slots of a discrete topology by route length: for each slot, the slots
 * reachable along slot links within a search radius. Link distances are in hundredths of a
 * metre, the radius in metres.
 */
class ComponentHandler implements SlotNeighborhood {

    private static final SortedSet NONE = new TreeSet();

    /** Orders queue entries {cost, slot} by cost. */
    private static final Comparator BY_COST = new Comparator() {
        public int compare(Object a, Object b) {
            return Long.compare(((long[]) a)[0], ((long[]) b)[0]);
        }
    };

    private TreeSet[] neighbors = new TreeSet[0];

    /**
     * Computes the neighbourhood of every slot: the slots whose shortest route from it is at most
     * searchRadius metres long. A slot is not its own neighbour.
     */
    public void build(DiscreteTopology topology, double searchRadius) {
        int slotCount = topology.getSlotCount();
        int limit = (int) Math.round(searchRadius * 100.0);
        neighbors = new TreeSet[slotCount];
        int[] cost = new int[slotCount];
        for (int start = 0; start < slotCount; start++) {
            Arrays.fill(cost, Integer.MAX_VALUE);
            TreeSet found = new TreeSet();
            PriorityQueue queue = new PriorityQueue(16, BY_COST);
            cost[start] = 0;
            queue.add(new long[] {0, start});
            while (!queue.isEmpty()) {
                long[] head = (long[]) queue.poll();
                int slotId = (int) head[1];
                if (head[0] > cost[slotId]) {
                    continue;
                }
                if (slotId != start) {
                    found.add(Integer.valueOf(slotId));
                }
                Slot slot = topology.getSlot(slotId);
                SlotLink[] links = slot.getLinks();
                if (links == null) {
                    continue;
                }
                for (int i = 0; i < links.length; i++) {
                    int next = links[i].slot.getID();
                    int nextCost = cost[slotId] + links[i].distance;
                    if (nextCost <= limit && nextCost < cost[next]) {
                        cost[next] = nextCost;
                        queue.add(new long[] {nextCost, next});
                    }
                }
            }
            neighbors[start] = found;
        }
    }

    public SortedSet getNeighbors(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= neighbors.length || neighbors[slotIndex] == null) {
            return NONE;
        }
        return neighbors[slotIndex];
    }
}
