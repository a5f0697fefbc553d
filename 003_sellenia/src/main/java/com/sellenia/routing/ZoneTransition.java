package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Moves a zone location by a step scaled with shift, the zone counterpart of RailMoveSearch. A
 * step that stays inside the zone grid updates the same RouteNodeState in place. A step that
 * leaves the grid walks the slot links from the current cell in the step direction, through the
 * navigator (world), and ends in a neighbouring zone or on a rail; a rail end turns the particle
 * into a RailLocation.
 */
public class ZoneTransition extends SlotAllocator {

	final PropagationContext world;
	private final MovementConfig moveParams;

	public ZoneTransition(DiscreteTopology topology, PropagationContext world, SlotStore store,
			SearchGrid[] rules, ZoneIndex index, MovementConfig moveParams) {
		super(topology, store, rules, index);
		this.world = world;
		this.moveParams = moveParams;
	}

	@Override
	public PathNode applyScaled(final PathNode node, double shift, BeliefSearchState state) {
		// Shifts at or below 0.01 return the node unchanged and draw no random numbers.
		if (shift <= 0.01) {
			return node;
		}
		// One SlotRecordBuffer per Observer, shared with the rail moves and reset before each walk.
		if (state.userData == null) {
			state.userData = new SlotRecordBuffer(world.getRoot());
		}
		final SlotRecordBuffer searchBuffer = (SlotRecordBuffer) state.userData;
		final RouteNodeState zoneState = (RouteNodeState) node;

		byte targetMode = node.getOffset();
		// With probability 1 - scratchC[mode], the mode is replaced by a random one.
		if (state.getScratchC() != null && state.nextDouble() > state.getScratchC()[targetMode]) {
			targetMode = this.sampleBucket(state);
		}
		final SearchGrid grid = this.rules[targetMode];

		// A small move, or a changed mode, forgets the current direction.
		short current = zoneState.segmentIndex;
		if (targetMode != node.getOffset() || state.nextDouble() < this.moveParams.smallMoveProb) {
			current = -1;
		}
		final short targetIndex = grid.randomNeighbor(current, state);
		int stepX = (int) (grid.getXOffset(targetIndex) * shift);
		int stepY = (int) (grid.getYOffset(targetIndex) * shift);
		if (this.moveParams.distanceDeviationPerSec > 0) {
			stepX += (int) (state.nextGaussian() * this.moveParams.distanceDeviationPerSec * shift);
			stepY += (int) (state.nextGaussian() * this.moveParams.distanceDeviationPerSec * shift);
		}

		PathNode ret = zoneState;
		final int targetX = zoneState.toSlotId + stepX;
		final int targetY = zoneState.contextId + stepY;
		int nextTileIndex = this.topology.getZoneSlotID(zoneState.fromSlotId, targetX, targetY);
		if (nextTileIndex >= 0) {
			// The step stays inside the zone.
			zoneState.toSlotId = targetX;
			zoneState.contextId = targetY;
			zoneState.segmentIndex = targetIndex;
		} else {
			// The step leaves the zone grid: one of the current cell's links in the step direction
			// is picked at random and followed for the step length.
			searchBuffer.reset();
			final int targetDepth = (int) Math.sqrt((double) stepX * stepX + (double) stepY * stepY);
			this.topology.forEachDirection(zoneState.fromSlotId, zoneState.toSlotId,
					zoneState.contextId, stepX, stepY,
					new CutoffSlotVisitor(this, state.nextDouble(), searchBuffer, state, targetDepth));
			ZoneLocation targetZone = null;
			RailLocation2 targetRail = null;
			if (searchBuffer.count > 0) {
				final SlotTransition transition =
						searchBuffer.records[state.nextIntBelow(searchBuffer.count)];
				if (transition.toSlot == null) {
					// The walk ended inside fromSlot; the particle takes that slot's location.
					if (this.topology.isRailSlot(transition.fromSlot.getID())) {
						targetRail = transition.fromSlot.getRailLocation();
					} else {
						targetZone = this.topology.getZoneLocation(transition.fromSlot.getID());
					}
				} else {
					targetRail = this.topology.getRailLocation(transition.fromSlot.getID(),
							transition.toSlot.getID(), transition.toIndex);
					if (targetRail == null) {
						targetZone = this.topology.getZoneLocation(transition.fromSlot.getID(),
								transition.toSlot.getID(), transition.toIndex);
					}
				}
			}
			if (targetRail != null) {
				final RailLocation railState = this.copyState(zoneState, state);
				railState.x = targetRail.trackIndex;
				railState.y = targetRail.offset;
				railState.slotIndex = -1;
				ret = railState;
				nextTileIndex = this.topology.getRailSlotID(railState.x, railState.y);
			} else if (targetZone != null) {
				zoneState.copyFrom(targetZone);
				zoneState.segmentIndex = targetIndex;
				nextTileIndex = this.topology.getZoneSlotID(zoneState.fromSlotId,
						zoneState.toSlotId, zoneState.contextId);
			} else {
				// No way out in that direction: the particle stays and forgets its direction.
				zoneState.segmentIndex = -1;
				nextTileIndex = this.topology.getZoneSlotID(zoneState.fromSlotId,
						zoneState.toSlotId, zoneState.contextId);
			}
		}
		// The mark and cost are updated only when the position maps to a slot.
		if (nextTileIndex >= 0) {
			state.markedSet.setMark(nextTileIndex);
			final Slot slot = this.topology.getSlot(nextTileIndex);
			ret.setCost(slot.getTabu());
		}
		ret.setOffset(targetMode);
		return ret;
	}

	/**
	 * Takes a RailLocation from sensors[0], copies the shared fields, then releases the argument
	 * to sensors[1]. Callers must not touch the argument afterwards.
	 */
	RailLocation copyState(final RouteNodeState result, final BeliefSearchState state) {
		final RailLocation res = (RailLocation) state.sensors[0].acquire();
		res.setDepthLimit(result.getDepth());
		res.setSlot(result.getSlot());
		res.setMark(result.getMark());
		res.setBucketOffset((byte) 0, result.getOffset());
		res.setParent(result.getParent());
		res.setWeight(result.getWeight());
		state.sensors[1].release(result);
		return res;
	}
}
