/*
 * Turns slots into candidate route probes, spreading a requested total over the window positions.
 * The SlotStore gives each position's node count and each node's slot, the DiscreteTopology
 * supplies the slot's rail location and tabu cost, and createRoute supplies the probe objects.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

public abstract class AbstractSlotDistributor extends AbstractRouteSearch {
	public AbstractSlotDistributor( DiscreteTopology topology, SlotStore indexer, SearchGrid channels[], ObjectIndex stateProvider) {
		this.topology = topology;
		this.indexer = indexer;
		this.channels = channels;
		this.stateProvider = stateProvider;
	}

	/**
	 * Returns the probe weight produced, which can stop short of space when createRoute yields
	 * null.
	 */
	@Override
	public int computeIndex( int cgId, int eventNumber, int space, boolean limit, BeliefSearchState context) {
		LocationCallback groups = ContextAccessors.getRouteSet( context);
		int size = context.getWindowSize();
		double xSlope = 1, ignore = 0;
		int produced = 0;
		// Share of the total per window position; for example, space 10 over size 5 gives 2.
		double alpha = (double) space / size;
		for ( int i = 0; ( i < size) && ( produced < space); i++) {
			byte id = (byte) context.wrapIndex( i);
			int nodes = indexer.countRail( i, groups);
			// When the share covers every node, each node gets one probe and counts as one.
			if ( limit && ( alpha >= nodes)) {
				for ( int k = 0; ( k < nodes) && ( produced < space); k++) {

					int slotIndex = indexer.countSlotsIn( i, k, groups);
					Slot slotData = topology.getSlot( slotIndex);
					RailLocation2 rloc = slotData.getRailLocation();
					RailLocation probe = (RailLocation) createRoute( cgId, eventNumber, id, context);
					if ( probe != null) {

						probe.x = rloc.trackIndex;
						probe.y = rloc.offset;
						probe.slotIndex = -1;
						probe.setCost( slotData.getTabu());
						produced++;

					}
				}
			} else {
				double interval = nodes / alpha;
				// Systematic sampling from a random start: with 8 nodes and share 2 the interval
				// is 4, so a start of 1.5 picks nodes 1 and 5.
				for ( double jitter = interval * context.nextDouble(); ( jitter < nodes) && ( produced < space); jitter += interval) {
					int midPoint = (int) jitter;
					double remain = ( midPoint + 1) - jitter;
					int count = 1;
					// Several sample points in one node are merged: with interval 0.25 and start
					// 0.1, node 0 gets count 4 and jitter jumps to 0.85, ending the loop on the
					// next step.
					if ( remain > interval) {
						int bonus = (int) ( remain / interval);
						count += bonus;
						jitter += bonus * interval;
					}
					if ( count > maxSteps) {
						count = maxSteps;
					}

					int slotIndex = indexer.countSlotsIn( i, midPoint, groups);
					Slot slotData = topology.getSlot( slotIndex);
					RailLocation2 rloc = slotData.getRailLocation();
					int c = count;
					while ( c > 0) {
						RailLocation probe = (RailLocation) createRoute( cgId, eventNumber, id, context);
						if ( probe == null) {
							break;
						}
						probe.x = rloc.trackIndex;
						probe.y = rloc.offset;
						probe.slotIndex = -1;
						// With a positive threshold, a merged count is split into several probes,
						// each carrying a weight of at most minSteps.
						int cn = context.getThreshold() > 0 ? Math.min( minSteps, c) : c;
						probe.setWeight( (short) cn);
						probe.setCost( slotData.getTabu());
						produced += cn;
						c -= cn;

					}
				}
			}
		}
		return produced;
	}

	// Associations
	protected final SlotStore indexer;
	protected final DiscreteTopology topology;
	protected final ObjectIndex stateProvider;
	protected final SearchGrid channels[];

}
