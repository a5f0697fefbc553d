/*
 * Wraps a route searcher, resolved from a TopologyGraphBuilder context, to answer whether one
 * mapped point reaches another and which slots lie on the result. isValidPair reuses the current
 * search while the base index stays the same and starts a new one when it changes. Each positive
 * answer refills the slot list. add walks the same search result and reports each point's slot
 * with its accumulated value divided by the threshold. collect runs a search from a base with some
 * targets excluded.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.util.collections.LongPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class HypothesisCursor implements RouteStore {

    RouteSearcher searchState;

    /**
     * Base index of the current search; -1 means there is none, so the next isValidPair starts a
     * new search.
     */
    int currentSourceIndex;

    /**
     * Slots gathered after the last positive isValidPair, leaving out points whose length is a
     * map-pair key.
     */
    List slots;

    final TopologyGraphBuilder context;

    public HypothesisCursor(TopologyGraphBuilder context) {
        this.context = context;
        currentSourceIndex = -1;
        this.slots = new ArrayList();
        searchState = context.listener.resolve(
                context.edgeData, context.nodeFactory);
    }

    public boolean isValidPair(int base, int neighbor) {
        LengthSource source = (LengthSource) context.mapping.get(base);
        LengthSource target = (LengthSource) context.mapping.get(neighbor);
        boolean available = false;
        // A new base clears the accumulators and searches from source to target. The same base
        // only checks the target against the existing search.
        if (currentSourceIndex != base) {
            searchState.clearAccumulators();
            currentSourceIndex = base;
            available = searchState.connects(source, target);
        } else {
            available = searchState.isReachable(target);
        }
        // Slots are gathered only on success; after a negative answer the list still holds the
        // previous result.
        if (available) {
            collectSlots();
        }
        return available;
    }

    private void collectSlots() {
        slots.clear();
        for (int i = 0; i < searchState.size(); i++) {
            LengthSource point = searchState.getSource(i);
            if (point == null) {
                continue;
            }
            // Every length that is not a mapPairs key must be present in nodes, or unboxing the
            // missing Integer throws a NullPointerException.
            if (!context.mapPairs.containsKey(point.getLength())) {
                int slotID = ((Integer) context.nodes.get(point
                        .getLength())).intValue();
                Slot slot = context.topology.getSlot(slotID);
                slots.add(slot);
            }
        }
    }

    public int size() {
        return slots != null ? slots.size() : 0;
    }

    public void add(SlotCallback callback) {
        // Each reported value is the point's accumulator divided by the total accumulator, so it
        // is a fraction of the threshold.
        double powSum = getThreshold();
        int index = 0;
        int offset = 0;
        // offset advances with every position, including null points, but steps back once for each
        // map-pair point. For points A, pair, B, A is reported at offset 0 and B at offset 1.
        while (index < searchState.size()) {
            LengthSource point = searchState.getSource(index);
            if (point != null) {
                if (context.mapPairs.containsKey(point.getLength())) {
                    offset--;
                } else {
                    int slotID = ((Integer) context.nodes.get(point
                            .getLength())).intValue();

                    callback.onSlotValue(offset, context.topology.getSlot(slotID),
                            ((Double) searchState.getAccumulator(
                                    point.getLength()).getValue())
                                    .doubleValue()
                                    / powSum);
                }
            }
            ++index;
            ++offset;
        }
    }

    /** Drops the search tree, so the next isValidPair searches again under the same threshold. */
    public void clear() {
        currentSourceIndex = -1;
    }

    public double getThreshold() {
        return ((Double) searchState.getAccumulator().getValue()).doubleValue();
    }

    public void setThreshold(double value) {
        // The threshold is set by handing a new accumulator to the searcher; getThreshold reads it
        // back from the searcher.
        searchState.addAccumulator(new DoubleAccumulator(value));
    }

    public boolean collect(int base, Collection destinations, ValueAcceptor lengthTracker, List pendingSlotIDs) {

        // Targets excluded from the search: the given destinations and every
        // mapped pair whose ends are not both in pendingSlotIDs.
        LengthSource source = (LengthSource) context.mapping.get(base);
        // Destinations are Integer indices, translated to searcher points through mapping.
        List removedTargets = new ArrayList(destinations.size());
        for (Iterator it = destinations.iterator(); it.hasNext();) {
            removedTargets.add(context.mapping.get(((Integer) it.next())
                    .intValue()));
        }
        // With a null or empty pendingSlotIDs, this block is skipped and no map pair is excluded.
        if (pendingSlotIDs != null && !pendingSlotIDs.isEmpty()) {
            for (Iterator it = context.mapPairs.keySet().iterator(); it
                    .hasNext();) {
                Integer value = (Integer) it.next();
                LongPair pair = (LongPair) context.mapPairs.get(value);
                Long fst = pair.getFirst();
                Long snd = pair.getSecond();
                // A pair stays searchable only when both ends are pending. Matching uses equals
                // against Long ends, so pendingSlotIDs must hold Long values.
                if (pendingSlotIDs.contains(fst)
                        && pendingSlotIDs.contains(snd)) {
                    continue;
                }
                removedTargets.add(context.mapping.get((value).intValue()));
            }
        }
        // The filter links back to this cursor and the length tracker; the searcher's result is
        // returned as is.
        return searchState.search(source, removedTargets,
                                  new ProbabilitySlotFilter(this, lengthTracker));
    }
}
