/*
 * Moves a position along topology links and, when a move leaves the current link, picks a new
 * position at random from slot pairs reached by a topology search. accept forwards each visited
 * pair to offer, which keeps a uniform sample of at most 128 of them in preallocated entries;
 * transform resets, runs the search and draws from that sample. transform always returns the same
 * state object, overwritten on each call, so a caller must copy any values it needs to keep.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.Random;

public class ReservoirPathSampler implements SlotPairFilter, SignalTransform {

    /**
     * The single object every transform call fills and returns.
     */
    private SlotLinkEntry state;

    SlotPair[] reservoir;

    double[] scratch = new double[2];
    int sampleCount = 0;
    private int seenCount = 0;
    private Random random;

    public void reset() {
        sampleCount = 0;
        seenCount = 0;
    }

    // Reservoir sampling of at most 128 slot pairs
    public void offer(Slot left, Slot right, int leftIndex, int rightIndex, int distance) {
        int slot;
        seenCount++;
        // Once full, the n-th pair replaces a random entry with probability 128/n: on the 129th
        // pair nextInt(129) returns 128 one time in 129, and that pair is dropped.
        if (sampleCount < 128) {
            slot = sampleCount++;
        } else {
            slot = random.nextInt(seenCount);
            if (slot >= sampleCount) {
                return;
            }
        }
        // Entries are reused through set, so no objects are created per pair.
        SlotPair target = reservoir[slot];
        target.set(left, right, leftIndex, rightIndex, distance);
    }

    private PropagationContext topology;
    private RouteMarker2 routeCache;

    public ReservoirPathSampler(PropagationContext topology) {
        random = new Random();
        state = new SlotLinkEntry();
        this.topology = topology;
        this.routeCache = this.topology.getRoot();
        reservoir = new SlotPair[128];
        for (int i = 0; i < reservoir.length; i++) {
            reservoir[i] = new SlotPair();
        }
    }

    @Override
    public boolean accept(Slot node, Slot parent, int ordinal, int distance, int layer) {
        // Records every visited pair and returns true for each.
        offer(node, parent, ordinal, distance, layer);
        return true;
    }

    @Override
    public AccumulatingValue transform(AccumulatingValue input, double dt) {
    	
    	// reuse the state object in this implementation...
        state.combine(input);

        int originIdx = state.slotId;
        short direction = state.priority;
        // The offset moves by dt times the signed priority, truncated toward zero: hint 10, dt
        // 2.5, priority -4 gives 10 + (int) -10.0 = 0, still on the link.
        int distanceFromOrigin = state.distanceHint + (int) (dt * direction);
        SlotLink link = state.slotLink;
        // Valid offsets run from 0 up to, but not including, the link's length.
        if (distanceFromOrigin >= 0 && distanceFromOrigin < link.distance) {
            state.distanceHint = (short) distanceFromOrigin;
        } else {
            // Reset before the search so the reservoir holds only pairs from this search.
            reset();
            boolean reversed = false;
            // Compute a new sample
            if (distanceFromOrigin > 0) {
                topology.addSegment(originIdx, link.slot.getID(), distanceFromOrigin, this, routeCache);
            } else {
                topology.addSegment(link.slot.getID(), originIdx, -distanceFromOrigin + link.distance, this, routeCache);
                reversed = true;
            }
            if (sampleCount > 0) {
                // Choose the point randomly
                int chosenDirection = random.nextInt(sampleCount);
                SlotPair sample = reservoir[chosenDirection];
                // A pair without a second slot restarts at its first slot on a randomly chosen
                // link, at offset 0 with zero direction; nextInt needs that slot to have at least
                // one link.
                if (sample.to == null) {
                    originIdx = sample.from.getID();
                    SlotLink[] locationLinks = sample.from.getLinks();
                    int randomLinkIdx = random.nextInt(locationLinks.length);
                    link = locationLinks[randomLinkIdx];
                    direction = 0;
                    distanceFromOrigin = 0;
                } else {
                    if (!reversed) {
                        originIdx = sample.from.getID();
                        link = sample.from.getLinkTo(sample.to.getID());
                        distanceFromOrigin = sample.toIndex;
                    } else {
                        // For a reversed search the link runs the other way, so the offset is
                        // mirrored: length 12 and toIndex 5 give 7.
                        originIdx = sample.to.getID();
                        link = sample.to.getLinkTo(sample.from.getID());
                        distanceFromOrigin = link.distance - sample.toIndex;
                    }
                }
            } else {
                // No pair was reached, so the position from the combined input is kept.
                originIdx = state.slotId;
                direction = state.priority;
                distanceFromOrigin = state.distanceHint;
                link = state.slotLink;
            }
        }
        
        // note: update the state directly to reuse the same object
        // instance for better ... memory management.
        state.setValues(originIdx, link, (short) distanceFromOrigin, direction);
        return state;
    }

}
