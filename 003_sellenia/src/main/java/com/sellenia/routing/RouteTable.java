package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Iterator;
import java.util.List;

/**
Encapsulates the operations which interact with the route table
*/
public class RouteTable implements PropagationContext {

    /**
    Keeps track of the slots
    */
    private DiscreteTopology topology;

    /**
    Slot routes, use an index to access the paths
    */
    private SlotPathIndex[] trees;
    private int slotCount;
    private static final Slot[] EMPTY_SLOTS = {};

    /**
    Maximum travel cost up to which a tree is expanded
    */
    private int distanceLimit;
    private int routeCounter;
    private List providers;

    /**
    Builds a route tree for each slot of the topology
    */
    public RouteTable(DiscreteTopology topology, double timeInterval, SingleTaskProgressListener proglistener, List providers) throws InterruptedException {

        // Progress runs from 0 up to just under 100 before taskCompleted is called.
        proglistener.taskStarted();
        this.topology = topology;
        this.providers = providers;

        slotCount = topology.getSlotCount();

        trees = new SlotPathIndex[slotCount];
        // Truncated, e.g. timeInterval 1.5 gives 150, in the same units as link distances.
        distanceLimit = (int) (timeInterval * 100.0);

        // Pre-allocate an initial bucket table
        BucketTable buckets = new BucketTable(slotCount);
        // Create a tree for each slot in turn
        for (int i = 0; i < slotCount; ++i) {

            // One bucket table is shared by all trees and reset at the start of each buildTree.
            trees[i] = buildTree(i, distanceLimit, buckets);

            // Report progress
            proglistener.taskProgress(100.0 * i / slotCount);
        }

        proglistener.taskCompleted();
    }

    /**
    Returns the distance limit of the route trees.
    */
    @Override
    public int getCount() {
        // Returns distanceLimit, not a count of trees or slots.
        return distanceLimit;
    }

    /**
     * Expands from the source in order of smallest cost. Slots at or beyond limit are still
     * recorded but not expanded.
     */
    private SlotPathIndex buildTree(int source, int limit, BucketTable buckets) throws InterruptedException {

        // Start from the source slot
        buckets.reset();
        // The source has parent -1, cost 0 and depth 0, so the path walk below stops there.
        buckets.enqueue(source, -1, 0, 0);

        // Interruption is checked once per tree, before expansion starts.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        for (; buckets.hasNext();) {

            // Get the slot with the smallest travel cost remaining
            int currentID = buckets.next();

            // Compute the current travel cost
            int cost = buckets.costs[currentID];
            // Depth is the number of links from the source and sets the length of the stored path.
            int depth = buckets.levels[currentID];

            // We are not too deep in the tree
            if (cost < limit) {

                // Retrieve links
                SlotLink[] links = topology.getSlot(currentID).getLinks();

                // Go over all links
                for (int i = 0; i < links.length; ++i) {

                    // Retrieve link
                    SlotLink dlink = links[i];
                    // Compute slot ID
                    int toID = dlink.slot.getID();

                    // enqueue target slot
                    buckets.enqueue(toID, currentID, cost + dlink.distance, depth + 1);

                    // Provider entries are added for every link into toID that is examined,
                    // including links that do not become its parent.
                    if ((providers != null) && !providers.isEmpty()) {
                        for (Iterator it = providers.iterator(); it.hasNext();) {
                            PairRangeProvider provider = (PairRangeProvider) it.next();
                            List additional = provider.listInRange(currentID, toID);
                            buckets.buckets[toID].addAll(additional);
                        }
                    }
                }
            }
        }

        // Iterate over all reached cells
        Marker m = buckets.marker;

        // Marked entry 0 is the source itself, so the tree holds one path fewer than the marked
        // count.
        SlotPathIndex tree = new SlotPathIndex(topology.getSlot(source), m.getMarkedCount() - 1);

        // Process all visited cells
        //i == 0 is the source slot
        for (int i = 1; i < m.getMarkedCount(); ++i) {

            int panicStack = m.getMarked(i);

            int depth = buckets.levels[panicStack];

            // Paths are filled backwards through parents. Index 0 ends up as the source and index
            // depth as the reached slot.
            Slot[] traveledSlots = new Slot[depth + 1];
            int[] traveledCost = new int[depth + 1];

            int panicStack2 = panicStack;

            for (int j = depth; j >= 0; --j) {

                // Store the cost from the source + travel cost in the link
                traveledCost[j] = buckets.costs[panicStack2];

                traveledSlots[j] = topology.getSlot(panicStack2);

                panicStack2 = buckets.parents[panicStack2];
            }

            // Stored at i - 1 because the source is skipped. routeCounter keeps counting across
            // all trees, so each route's rank is unique within the table.
            tree.setPath(i - 1, new SlotRoute(traveledSlots, traveledCost, buckets.pending[panicStack], routeCounter));
            ++routeCounter;
        }

        // Called only after every path is set.
        tree.build();
        return tree;
    }

    @Override
    public int getAttenuation(int startSlotID, int destinationSlotID) {

        // Returns the index of the destination's path within the start slot's tree.
        return trees[startSlotID].findPathIndex(destinationSlotID);
    }

    @Override
    public SlotRoute getNode(int startSlotID, int stackID) {
        return trees[startSlotID].getPath(stackID);
    }

    @Override
    public RouteMarker2 getRoot() {
        return new EmptyPlaceholder();
    }

    @Override
    public void addSegment(int sid, int tSlotID, int to, SlotPairFilter filter, RouteMarker2 parent) {

        // Selects routes whose last link spans cost 'to' and reports the link length and the
        // offset of 'to' into it. Example: costs 40 and 70 with to = 55 give 30 and 15.
        SlotPathIndex tree = trees[sid];

        //find coorect stack id
        int dirID = tree.directionIndex(tSlotID);
        // A destination that cannot be reached from sid adds nothing.
        if (dirID < 0) {
            return;
        }

        //find the index of the first element which has a cost higher than 'to'
        int firstOf = tree.findPathIndex(dirID, to) + 1;

        //we use part of the stack only; covering the edges whose head is 'to' or larger
        int lastOf = tree.getDirectionPathCount(dirID) - 1;

        SlotRoute[] elements = tree.getPathsForDirection(dirID);

        //now go over traveledSlots and add them to the visited slots
        for (int i = firstOf; i <= lastOf; ++i) {

            SlotRoute stack2 = elements[i];
            int traveledSlotCount = stack2.length();

            //the stack contains nothing but the source slot
            if (traveledSlotCount < 2) {
                // Ends the whole scan, not just this entry.
                break;
            }

            int traveledSlotCost = stack2.costAt(traveledSlotCount - 1);
            int tSlotCost = stack2.costAt(traveledSlotCount - 2);

            if (tSlotCost <= to && to < traveledSlotCost) {

                Slot incomingSlot = stack2.slotAt(traveledSlotCount - 2);
                Slot traveledSlot = stack2.slotAt(traveledSlotCount - 1);

                //'to' is between 'tSlotCost' and 'traveledSlotCost', how far is it from 'tSlotCost'
                filter.accept(stack2.slotAt(traveledSlotCount - 2),
                    stack2.slotAt(traveledSlotCount - 1),
                    traveledSlotCost - tSlotCost, to - tSlotCost, stack2.rank);
            }
        }
    }

    @Override
    public void addNode(int sid, int tSlotID, SlotPairFilter filter, RouteMarker2 parent) {

        SlotPathIndex tree = trees[sid];

        // Selects routes whose first step after the source is tSlotID and reports their full last
        // link, with offset equal to length. Each such route needs at least two slots.
        int setEntryID = tree.strongPathCount();
        for (int i = 0; i < setEntryID; ++i) {

            SlotRoute stack2 = tree.getStrongPath(i);
            if (stack2.slots[1].getID() == tSlotID) {

                int traveledSlotCount = stack2.length();

                int tSlotCost = stack2.costAt(traveledSlotCount - 2);
                int traveledSlotCost = stack2.costAt(traveledSlotCount - 1);
                Slot incomingSlot = stack2.slotAt(traveledSlotCount - 2);
                Slot traveledSlot = stack2.slotAt(traveledSlotCount - 1);

                //the whole cost of the last link is covered
                int weightSum = (traveledSlotCost - tSlotCost);
                filter.accept(incomingSlot, traveledSlot, weightSum, weightSum, stack2.rank);
            }
        }
    }
}
