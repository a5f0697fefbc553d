/*
 * Moves a sampled rail position forward by an amount shift during a belief search. applyScaled may
 * stop on a newly reached slot or hop at random to a linked slot; otherwise it builds a signed
 * step from the current channel's scale and that of a possibly resampled channel, and moves along
 * the track. A step leaving the track walks the topology for a transition to another rail point or
 * into a zone. Zone results become pooled RouteNodeState objects via copyState, and each result
 * landing on a slot marks it in state.markedSet and takes its tabu as cost.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

public class RailMoveSearch extends AbstractSlotDistributor {
	final PropagationContext rangeModel;
	private final boolean flagA = false;
	private final byte modeA = 0;
	private final byte modeB = 1;
	private final boolean flagB = false;
	private final boolean flagC = false;
	private final MovementConfig moveParams;
	public RailMoveSearch( DiscreteTopology topology, PropagationContext rangeModel, SlotStore store, SearchGrid[] grids, ObjectIndex index, MovementConfig moveParams ) {
		super( topology, store, grids, index );
		this.rangeModel = rangeModel;
		this.moveParams = moveParams;
	}
	@Override
	public PathNode applyScaled( final PathNode node, double shift, BeliefSearchState state ) {
		// Shifts at or below 0.01 return the node unchanged; this also bounds the halving
		// recursion further down.
		if ( shift <= 0.01 ) {
			return node;
		}
		if ( state.userData == null ) {
			state.userData = new SlotRecordBuffer( rangeModel.getRoot() );
		}
		final SlotRecordBuffer searchBuffer = (SlotRecordBuffer)state.userData;
		final RailLocation locationData = (RailLocation)node;
		final SearchGrid slotChannel1 = this.channels[node.getOffset()];
		final int x = locationData.x;
		int y = locationData.y;
		final int currentTileIndex = topology.getRailSlotID( x, y );
		if ( currentTileIndex >= 0 ) {
			final Slot currentSlot = topology.getSlot( currentTileIndex );
			// With useOccupiedSlots on, the first time a state reaches an unmarked slot the move
			// ends there: the slot is marked, slotIndex is cleared to -1 and the slot's tabu
			// becomes the cost.
			if ( this.moveParams.useOccupiedSlots ) {
				if ( !state.markedSet.hasMark( currentTileIndex ) ) {
					state.markedSet.setMark( currentTileIndex );
					locationData.slotIndex = -1;
					locationData.setCost( currentSlot.getTabu() );
					return locationData;
				}
			}
			// Small hop: the choice is uniform over the links plus two stay options, so a slot
			// with 3 links stays with chance 2/5. A linked slot with neither a rail nor a zone
			// location falls through to the ordinary move below.
			if ( state.nextDouble() < this.moveParams.smallMoveProb ) {
				final SlotLink[] neighbors = currentSlot.getLinks();
				// the two extra choices mean staying on the current slot
				final int moveChoice = state.nextIntBelow( neighbors.length + 2 );
				if ( moveChoice >= neighbors.length ) {
					locationData.setCost( currentSlot.getTabu() );
					return locationData;
				}
				final Slot neighborSlot = neighbors[moveChoice].slot;
				final RailLocation2 neighborRailPoint = neighborSlot.getRailLocation();
				if ( neighborRailPoint != null ) {
					locationData.x = neighborRailPoint.trackIndex;
					locationData.y = neighborRailPoint.offset;
					locationData.slotIndex = -1;
					locationData.setCost( neighborSlot.getTabu() );
					return locationData;
				}
				final ZoneLocation neighborZonePoint = neighborSlot.getZoneLocation();
				if ( neighborZonePoint != null ) {
					final RouteNodeState zoneState = this.copyState( locationData, state );
					zoneState.fromSlotId = neighborZonePoint.mapId;
					zoneState.toSlotId = neighborZonePoint.x;
					zoneState.contextId = neighborZonePoint.y;
					zoneState.segmentIndex = -1;
					zoneState.setCost( neighborSlot.getTabu() );
					return zoneState;
				}
			}
		}
		final short currentFraction = locationData.slotIndex;
		short cachedScale = 0;
		double movementScale = 0.0;
		int scaledDist = 0;
		byte targetMode = node.getOffset();
		// The channel index is kept unless a draw from nextDouble exceeds scratchC for it; then
		// sampleBucket picks a new one.
		if ( state.getScratchC() != null && state.nextDouble() > state.getScratchC()[targetMode] ) {
			targetMode = this.sampleBucket( state );
		}
		final SearchGrid slotChannel = this.channels[targetMode];
		// With a valid current index, a random part of the shift is spent at the old channel's
		// scale; otherwise movementScale stays 0 and the whole shift uses the new channel.
		if ( currentFraction >= 0 ) {
			cachedScale = slotChannel1.getXOffsetClamped( currentFraction );
			movementScale = ( state.nextDouble() * shift );
			scaledDist = (int)( cachedScale * movementScale );
		}
		short targetIndex;
		if ( targetMode == node.getOffset() ) {
			targetIndex = slotChannel.randomNeighbor( currentFraction, state );
		} else {
			targetIndex = slotChannel.randomIndex( state );
		}
		int targetScale = slotChannel.getXOffsetClamped( targetIndex );
		// Example: old scale 10, shift 1.0 and a draw of 0.4 give scaledDist 4; new scale 12 over
		// the remaining 0.6 gives 7, so totalStepDist is 11 before the Gaussian term, which grows
		// with shift.
		int stepDist = (int)( targetScale * ( shift - movementScale ) );
		if ( this.moveParams.distanceDeviationPerSec > 0 ) {
			stepDist += (int)( state.nextGaussian()
					* this.moveParams.distanceDeviationPerSec * shift );
		}
		final int totalStepDist = ( scaledDist + stepDist );
		boolean alignedDirection = false;
		if ( currentFraction >= 0 ) {
			// Set when the old and new scales have opposite signs and the old part of the step is
			// the longer one; it later flips the direction taken after a transition.
			alignedDirection = ( ( ( cachedScale >= 0 && targetScale < 0 ) || ( cachedScale <= 0 && targetScale > 0 ) ) && ( Math
					.abs( scaledDist ) > Math.abs( stepDist ) ) );
		}
		boolean transitionFailed = false;
		NodeStore tracker = this.stateProvider.get( x );
		final int candidateY = y + totalStepDist;
		boolean enteredZone = false;
		ZoneLocation targetZone = null;
		if ( candidateY >= 0 && candidateY < tracker.getCount() ) {
			y = candidateY;
		} else {
			// A step longer than rangeModel.getCount() becomes two half-shift steps, the second
			// handled by the sector that the first result's bucket selects.
			if ( Math.abs( totalStepDist ) > rangeModel.getCount() ) {
				// too long a step: split it into two halves
				final PathNode recursiveResult = this.applyScaled( node,
						shift / 2.0, state );
				return state.sectors[recursiveResult.getBucket()]
						.applyScaled( recursiveResult, shift / 2.0, state );
			}
			final double startAngle = state.nextDouble();
			final int targetDepth = Math.abs( totalStepDist );
			searchBuffer.reset();
			topology.forEachDirection( x, y, (short)totalStepDist,
					new SlotWalkCallback( this, startAngle, searchBuffer, state,
							targetDepth ) );
			// The buffer count after the walk decides the outcome: zero marks the transition
			// failed, otherwise one record is picked uniformly.
			if ( searchBuffer.count == 0 ) {
				transitionFailed = true;
			} else {
				final int selectedIndex = state.nextIntBelow( searchBuffer.count );
				final SlotTransition transition = searchBuffer.records[selectedIndex];
				// With no target slot the point stays on fromSlot: a rail slot puts it at that
				// slot's rail location, a zone slot enters its zone, and both keep
				// transitionFailed so the stored index is cleared.
				if ( transition.toSlot == null ) {
					if ( this.topology.isRailSlot( transition.fromSlot.getID() ) ) {
						final RailLocation2 railLoc = transition.fromSlot
								.getRailLocation();
						tracker = this.stateProvider.get( railLoc.trackIndex );
						y = railLoc.offset;
						transitionFailed = true;
					} else {
						enteredZone = true;
						targetZone = this.topology
								.getZoneLocation( transition.fromSlot.getID() );
						transitionFailed = true;
					}
				} else if ( this.topology.isRailSlot( transition.fromSlot.getID() ) ) {
					final RailLocation2 newTarget = this.topology
							.getRailLocation( transition.fromSlot.getID(),
									transition.toSlot.getID(), transition.toIndex );
					if ( newTarget == null ) {
						targetZone = this.topology
								.getZoneLocation( transition.fromSlot.getID(),
										transition.toSlot.getID(),
										transition.toIndex );
						if ( targetZone != null ) {
							enteredZone = true;
							// The zone index comes from the from-to direction vector scaled by the
							// magnitude of targetScale, negated when alignedDirection holds.
							final double[] vec = this.topology
									.getDirectionVector(
											transition.fromSlot.getID(),
											transition.toSlot.getID() );
							short tx = (short)(int)( vec[0] * Math
									.abs( targetScale ) );
							short ty = (short)(int)( vec[1] * Math
									.abs( targetScale ) );
							if ( alignedDirection ) {
								tx = (short)-tx;
								ty = (short)-ty;
							}
							targetIndex = slotChannel.indexAt( tx, ty );
						} else {
							transitionFailed = true;
						}
					} else {
						y = newTarget.offset;
						tracker = this.stateProvider.get( newTarget.trackIndex );
						final RailLocation2 from = transition.fromSlot
								.getRailLocation();
						// The sign is rebuilt from track direction: within one track a BACKWARD
						// link makes it negative, across tracks a FORWARD link from target back to
						// source does, and alignedDirection flips it once more.
						targetScale = Math.abs( targetScale );
						if ( newTarget.trackIndex == from.trackIndex ) {
							if ( this.topology.getRailDirection( transition.fromSlot.getID(),
									transition.toSlot.getID() ) == Direction.BACKWARD ) {
								targetScale = -targetScale;
							}
						} else if ( this.topology.getRailDirection( transition.toSlot.getID(),
								transition.fromSlot.getID() ) == Direction.FORWARD ) {
							targetScale = -targetScale;
						}
						if ( alignedDirection ) {
							targetScale = -targetScale;
						}
					}
				} else {
					targetZone = this.topology
							.getZoneLocation( transition.fromSlot.getID(),
									transition.toSlot.getID(), transition.toIndex );
					if ( targetZone != null ) {
						enteredZone = true;
						final double[] vec0 = this.topology
								.getDirectionVector( transition.fromSlot.getID(),
										transition.toSlot.getID() );
						short tx0 = (short)(int)( vec0[0] * Math
								.abs( targetScale ) );
						short ty0 = (short)(int)( vec0[1] * Math
								.abs( targetScale ) );
						if ( alignedDirection ) {
							tx0 = (short)-tx0;
							ty0 = (short)-ty0;
						}
						targetIndex = slotChannel.indexAt( tx0, ty0 );
					} else {
						transitionFailed = true;
					}
				}
			}
		}
		final PathNode ret;
		final int nextTileIndex;
		// A failed transition into a zone stores segment index -1 rather than the sampled index.
		if ( enteredZone ) {
			final RouteNodeState zoneState = this.copyState( locationData, state );
			ret = zoneState;
			zoneState.copyFrom( targetZone );
			nextTileIndex = this.topology.getZoneSlotID(
					zoneState.fromSlotId,
					zoneState.toSlotId,
					zoneState.contextId );
			if ( transitionFailed ) {
				zoneState.segmentIndex = -1;
			} else {
				zoneState.segmentIndex = targetIndex;
			}
		} else {
			// Rail results clamp the offset into the current tracker's range, so -3 becomes 0 and
			// count+2 becomes count-1.
			if ( y < 0 ) {
				y = 0;
			} else if ( y >= tracker.getCount() ) {
				y = tracker.getCount() - 1;
			}
			if ( transitionFailed ) {
				locationData.slotIndex = -1;
			} else {
				// The stored index combines targetIndex with the signed targetScale, and the next
				// call reads it back as currentFraction.
				locationData.slotIndex = slotChannel.indexAtScaled( targetIndex,
						(short)targetScale );
			}
			// x is read from whichever tracker is current, so a track change made during the walk
			// carries into the result.
			locationData.x = tracker.getSize();
			locationData.y = y;
			ret = locationData;
			nextTileIndex = this.topology.getRailSlotID(
					locationData.x, locationData.y );
		}
		if ( nextTileIndex >= 0 ) {
			state.markedSet.setMark( nextTileIndex );
			ret.setCost( this.topology.getSlot( nextTileIndex ).getTabu() );
		}
		ret.setOffset( targetMode );
		return ret;
	}
	/**
	 * Copies a rail node's bookkeeping into a RouteNodeState taken from pool sensors[1], then
	 * releases the rail node to sensors[0]; copying must come before the release, and callers must
	 * not use the passed node afterwards.
	 */
	RouteNodeState copyState( final RailLocation result, final BeliefSearchState state ) {
		final RouteNodeState res = (RouteNodeState)state.sensors[1].acquire();
		res.setDepthLimit( result.getDepth() );
		res.setSlot( result.getSlot() );
		res.setMark( result.getMark() );
		res.setBucketOffset( (byte)1, result.getOffset() );
		res.setParent( result.getParent() );
		res.setWeight( result.getWeight() );
		state.sensors[0].release( result );
		return res;
	}
}
