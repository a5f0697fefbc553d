/*
 * Maps rail and zone positions to the numbered slots of a discrete topology and back. Slot IDs
 * below railSlotCount are rail slots, found through a track's RouteSegments by offset; the rest
 * are zone slots, found through a map's SlotGrid by x and y. The slots array holds both kinds by
 * ID. The neighbour methods hand weights for nearby slots to a SlotWeightSetter, and the direction
 * methods offer candidate next slots to a TransitionRule. The three-argument location methods use
 * getRailDirection to walk a distance from one slot towards another.
 */
package com.sellenia.routing;

import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

public class DiscreteTopologyImpl implements DiscreteTopology {

	/**
	 * Every slot by its ID. Rail slots take IDs 0 to railSlotCount-1 and zone slots the IDs after
	 * them, as isRailSlot and isZoneSlot assume.
	 */
	SlotImpl[] slots;
	int slotCount = 0;

	/**
	 * Rail tracks by track index; RailLocation2.trackIndex and Move.distance both index into this
	 * array.
	 */
	RouteSegments[] railTracks;
	/**
	 * Slot grids, read by map ID in the zone lookups but by the slot ID argument in the zone
	 * forEachDirection and in getSlotsInZone.
	 */
	SlotGrid[] zones;

	int railSlotCount;

	int zoneSlotCount;

	/**
	 * Slots of each map, indexed by map ID (short)
	 */
	public Slot[][] mapSlots;

	public int getSlotCount() {
		return slotCount;
	}

	public int getRailSlotCount() {
		return railSlotCount;
	}

	public int getZoneSlotCount() {
		return zoneSlotCount;
	}

	public int getMapSlotCount(short mapId) {
		return mapSlots[mapId].length;
	}

	public Slot getNthMapSlot(short mapId, int slotNo) {
		return mapSlots[mapId][slotNo];
	}

	public boolean isRailSlot(int slot) {
		return slot < railSlotCount;
	}

	public boolean isZoneSlot(int slot) {

		return slot >= railSlotCount;

	}

	public SlotImpl getSlot(int slot) {

		return slots[slot];
	}

	public int getRailSlotID(RailLocation2 location) {
		return getRailSlotID(location.trackIndex, location.offset);
	}

	public int getZoneSlotID(ZoneLocation zoneLocation) {
		return getZoneSlotID(zoneLocation.mapId, zoneLocation.x, zoneLocation.y);
	}

	/**
	 * Yields -1 when the track has no segment slot at the offset; getZoneSlotID likewise yields -1
	 * for an empty grid cell.
	 */
	public int getRailSlotID(int track, int offset) {
		SlotImpl slot = railTracks[track].getSegmentAt(offset);
		return slot != null ? slot.id : -1;
	}

	public int getZoneSlotID(int map, int x, int y) {
		SlotImpl slot = zones[map].cellAt(x, y);
		return slot != null ? slot.id : -1;
	}

	public RailLocation2 getRailLocation(int slot) {
		return slots[slot].railLocation;
	}

	public ZoneLocation getZoneLocation(int slot) {
		return slots[slot].zoneLocation;
	}

	public void forEachRailSlot(int trackID, int offset1, int offset2, SlotListener listener) {
		railTracks[trackID].forEachSegment(offset1, offset2, listener);
	}

	public void forEachZoneSlot(int mapId, int x1, int y1, int x2, int y2, SlotListener slotListener) {
		zones[mapId].forEachCell(x1, y1, x2, y2, slotListener);
	}

	/**
	 * Splits a total weight of 1 between the rail slots around the location, giving the nearer
	 * slot the larger share.
	 */
	public void forEachNeighborSlot(RailLocation2 location, SlotWeightSetter par) {
		RouteSegments track = railTracks[location.trackIndex];
		int offset = location.offset;
		if (offset >= track.getFirstSegmentStart() && offset <= track.getLastOffset()) {
			int segmentIndex = track.getSegmentIndex(offset);
			int segmentOffset = track.getSegmentOffset(segmentIndex);
			SlotImpl segmentBegin = track.segments[segmentIndex];
			if (segmentOffset == offset) {
				par.setSlotWeight(segmentBegin, 1);
			} else {
				SlotImpl segmentEnd;
				double w1, w2;
				// The offset lies after this segment's start, so it is paired with the next
				// segment. With offsets 10 and 20 and location 13, w1 is 0.3: this slot gets 0.7
				// and the next slot 0.3.
				if (segmentOffset < offset) {
					segmentEnd = track.segments[segmentIndex + 1];
					w1 = (double) (offset - segmentOffset) / (track
							.getSegmentOffset(segmentIndex + 1) - segmentOffset);
					w2 = 1 - w1;
				} else {
					// The offset lies before this segment's start, so it is paired with the
					// previous segment. With offsets 10 and 20 and location 17, this slot gets 0.7
					// and the previous slot 0.3.
					segmentEnd = track.segments[segmentIndex - 1];
					int segmentBeginOffset = track.getSegmentOffset(segmentIndex - 1);
					w2 = (double) (offset - segmentBeginOffset) / (segmentOffset - segmentBeginOffset);
					w1 = 1 - w2;
				}
				par.setSlotWeight(segmentBegin, w2);
				par.setSlotWeight(segmentEnd, w1);
			}
		} else {
			// Outside the segment span, the weight is shared between this track's end slot and the
			// end slots of the tracks linked beyond that end; with no links, the end slot takes it
			// all.
			SlotImpl crossingSection;
			int tracksize;
			int dist1;
			Move[] moves;
			// Before the first segment, dist1 is the distance forward to it and only backward
			// links are followed; past the last segment, the forward links are used instead.
			if (offset < track.getFirstSegmentStart()) {
				crossingSection = track.getFirstSegment();
				tracksize = track.getFirstSegmentStart();
				dist1 = tracksize - offset;
				moves = track.route.getSlotsFor(Direction.BACKWARD);
			} else {
				crossingSection = track.getLastSegment();
				tracksize = track.getRemainingLength();
				dist1 = offset - track.getLastOffset();
				moves = track.route.getSlotsFor(Direction.FORWARD);
			}
			double w1 = 0;
			if (moves.length == 0) {
				par.setSlotWeight(crossingSection, 1.0);
			} else {
				for (int i = 0; i < moves.length; i++) {
					Move move = moves[i];
					RouteSegments segment = railTracks[move.distance];
					// The linked track's end slot is dist2 away: tracksize minus dist1, plus that
					// track's own stretch to the end slot chosen by the move's direction.
					int totaldist = tracksize - dist1;
					SlotImpl segmentEnd;
					int dist2;
					if (move.direction == Direction.BACKWARD) {
						segmentEnd = segment.getFirstSegment();
						dist2 = totaldist + segment.getFirstSegmentStart();
					} else {
						segmentEnd = segment.getLastSegment();
						dist2 = totaldist + segment.getRemainingLength();
					}
					// The linked slot's share grows with dist1. For example, dist1 6 and dist2 10
					// give 6/16 = 0.375 to the linked slot and 0.625 to this track's end slot.
					// Dividing by moves.length keeps the total over all links at 1.
					double wn1 = (double) dist1 / (dist1 + dist2);
					double wn2 = (1.0 - wn1);
					if (wn2 < 0 || wn1 < 0) {
						System.err.println("Dist1=" + dist1 + " Dist2=" + dist2 + " w1=" + wn2 + " w2=" + wn1);
					}
					w1 += wn2 / moves.length;
					par.setSlotWeight(segmentEnd, wn1 / moves.length);
				}
				par.setSlotWeight(crossingSection, w1);
			}
		}
	}

	public void forEachNeighborSlot(ZoneLocation zoneLocation, SlotWeightSetter par) {
		SlotGrid slotGrid = zones[zoneLocation.mapId];
		slotGrid.accumulateWeights(zoneLocation.x, zoneLocation.y, par);

	}

	/**
	 * Offers the slots reached on leaving the segment slot at offset parameter on the track
	 * indexed by railSlotID. A non-negative multiplier means forward and a negative one backward.
	 */
	public void forEachDirection(int railSlotID, int parameter, int multiplier, TransitionRule par) {
		RouteSegments routeSegments = railTracks[railSlotID];
		int index = routeSegments.getSegmentIndex(parameter);
		SlotImpl segment = routeSegments.segments[index];
		int segmentOffset = routeSegments.getSegmentOffset(index);
		int relativeDistance = parameter - segmentOffset;
		if (multiplier >= 0) { // forward
			// Inside the track, the next segment slot is the only candidate and gets weight 1.
			if (index < routeSegments.segments.length - 1) {
				par.isAllowedTransition(segment, routeSegments.segments[index + 1],
						relativeDistance, 1.0);
			} else { // follow forward links
				// At the track's last segment the forward links decide. With no link, null is
				// offered as the successor. Otherwise each linked end slot gets an equal share,
				// and a false answer from the rule stops the loop.
				Move[] moves = routeSegments.route.getSlotsFor(Direction.FORWARD);
				if (moves == null || moves.length == 0) {
					par.isAllowedTransition(segment, null, relativeDistance, 1.0);
				} else {
					double weight = 1.0 / moves.length;
					for (int i = 0; i < moves.length; i++) {
						Move move = moves[i];
						RouteSegments nextTrack = railTracks[move.distance];
						// A BACKWARD move enters the linked track at its first segment, and any
						// other move at its last segment.
						SlotImpl nextSlot = move.direction == Direction.BACKWARD ? nextTrack.getFirstSegment()
								: nextTrack.getLastSegment();
						if (!par.isAllowedTransition(segment, nextSlot, relativeDistance, weight))
							break;
					}
				}
			}
		} else {
			// Mirrors the forward case, using the previous segment slot, the backward links and
			// the negated distance.
			int backToSectionStart = -relativeDistance;
			if (index > 0) {
				par.isAllowedTransition(segment, routeSegments.segments[index - 1],
						backToSectionStart, 1.0);
			} else { // follow backward links
				Move[] moves = routeSegments.route.getSlotsFor(Direction.BACKWARD);
				if (moves == null || moves.length == 0) {
					par.isAllowedTransition(segment, null, backToSectionStart, 1.0);
				} else {
					double weight = 1.0 / moves.length;
					for (int i = 0; i < moves.length; i++) {
						Move move = moves[i];
						RouteSegments nextTrack = railTracks[move.distance];
						SlotImpl nextSlot = move.direction == Direction.BACKWARD ? nextTrack.getFirstSegment()
								: nextTrack.getLastSegment();
						if (!par.isAllowedTransition(segment, nextSlot, backToSectionStart, weight))
							break;
					}
				}
			}

		}

	}

	/**
	 * Offers the links of the zone slot whose cell holds (x, y). Each link is compared by signed
	 * angle with (direction1, direction2), and (0, 0) means no direction is given.
	 */
	public void forEachDirection(int zoneSlotID, int x, int y, int direction1, int direction2, TransitionRule par) {
		SlotGrid mapGrid = zones[zoneSlotID];
		SlotImpl slot = mapGrid.cellAt(x, y);
		// An empty cell leads to no call to the rule at all; a slot without links offers null at
		// distance 0 with weight 1.
		if (slot == null)
			return;
		SlotLink[] links = slot.getLinks();
		if (links == null || links.length == 0) {
			par.isAllowedTransition(slot, null, 0, 1.0);
			return;
		}
		ZoneLocation location = slot.getZoneLocation();
		int relativeX = x - location.x;
		int relativeY = y - location.y;
		// A lone link takes the full weight. Here its direction is scaled by the link distance
		// before projecting the offset of (x, y) from the slot location.
		if (links.length == 1) {
			SlotLink linkFromSlot = links[0];
			int d2 = (int) BasicMathUtils.getProjectionLength(relativeX, relativeY,
					linkFromSlot.dirVec[0] * linkFromSlot.distance, linkFromSlot.dirVec[1]
							* linkFromSlot.distance);
			par.isAllowedTransition(slot, links[0].slot, d2, 1.0);

		} else if (direction1 == 0 && direction2 == 0) {
			// With no direction given, every link is offered with weight 1/links.length.
			double w = 1.0 / links.length;
			for (int i = 0; i < links.length; i++) {
				SlotLink linkFromSlot = links[i];
				int d2 = (int) BasicMathUtils.getProjectionLength(relativeX, relativeY,
						linkFromSlot.dirVec[0], linkFromSlot.dirVec[1]);
				par.isAllowedTransition(slot, links[i].slot, d2, w);
			}

		} else {
			// select specified directions and interpolate directions between
			// them
			SlotLink prev1 = null, prev2 = null;
			double angle1 = 0, angle2 = 0;
			// Finds the link on each side of the given direction. prev1 keeps the largest negative
			// angle and prev2 the smallest non-negative one. Each angle is also tried shifted by
			// 2π, so a side with no link wraps round to the far side.
			for (int i = 0; i < links.length; i++) {
				SlotLink link = links[i];
				double angle = BasicMathUtils.getSignedVectorAngle(direction1, direction2, location.x
						+ link.dirVec[0] * link.distance - x, location.y + link.dirVec[1]
						* link.distance - y);
				if (angle < 0) {
					if (prev1 == null || angle > angle1) {
						prev1 = link;
						angle1 = angle;
					}
					angle += Math.PI * 2;
					if (prev2 == null || angle < angle2) {
						prev2 = link;
						angle2 = angle;
					}
				} else {
					if (prev2 == null || angle < angle2) {
						prev2 = link;
						angle2 = angle;
					}
					angle -= Math.PI * 2;
					if (prev1 == null || angle > angle1) {
						prev1 = link;
						angle1 = angle;
					}
				}
			}
			// Each chosen link is weighted by the other's angular gap, so the link closer in angle
			// gets more. For example, angle1 -0.5 and angle2 1.5 give prev1 0.75 and prev2 0.25.
			double w2 = angle2 / (-angle1 + angle2);
			double w1 = 1.0 - w2;
			int d1 = (int) BasicMathUtils.getProjectionLength(relativeX, relativeY, prev1.dirVec[0],
					prev1.dirVec[1]);
			par.isAllowedTransition(slot, prev1.slot, d1, w2);
			int d2 = (int) BasicMathUtils.getProjectionLength(relativeX, relativeY, prev2.dirVec[0],
					prev2.dirVec[1]);
			par.isAllowedTransition(slot, prev2.slot, d2, w1);
		}

	}

	/**
	 * Returns the rail location reached after moving the given distance from
	 * the first slot towards the second one, or null if it is not on a rail
	 */
	public RailLocation2 getRailLocation(int slotID1, int slotID2, int distance) {
		// From a rail slot, the walk first follows its own track in the direction getRailDirection
		// gives towards slotID2. For example, offset 30 on a track of count 50 heading forward
		// with distance 12 gives offset 42.
		if (isRailSlot(slotID1)) {
			RailLocation2 location = getRailLocation(slotID1);
			RouteSegments position = railTracks[location.trackIndex];
			int distanceToEndOfTrack;
			if (getRailDirection(slotID1, slotID2) == Direction.FORWARD) {
				distanceToEndOfTrack = position.route.getCount() - location.offset;
				if (distance < distanceToEndOfTrack) {
					return new RailLocation2(location.trackIndex, location.offset + distance);
				}
			} else {
				distanceToEndOfTrack = location.offset;
				if (distance <= distanceToEndOfTrack) {
					return new RailLocation2(location.trackIndex, location.offset - distance);
				}
			}
			// Past the track end, the remainder is placed on slotID2's track. It is counted from
			// offset 0 when that track is entered backwards, and otherwise from its far end
			// clamped to count-1, so a remainder of 0 on count 50 gives 49. A zone slotID2 gives
			// null.
			distance -= distanceToEndOfTrack;
			if (isRailSlot(slotID2)) {
				RailLocation2 location2 = getRailLocation(slotID2);
				RouteSegments position2 = railTracks[location2.trackIndex];
				if (getRailDirection(slotID2, slotID1) == Direction.BACKWARD) {
					return new RailLocation2(location2.trackIndex, distance);
				} else {

					return new RailLocation2(location2.trackIndex, Math.min(position2.route
							.getCount() - 1, position2.route.getCount() - distance));
				}
			}
			return null;

		} else {
			// From a zone slot, the off-rail part is the link distance minus the stretch from
			// slotID2 to its track end, and null comes back until distance exceeds it. For
			// example, link 40, count 50 and offset 20 forward leave 10 off rail, so distance 15
			// gives offset 45.
			if (isRailSlot(slotID2)) {
				SlotImpl slot1 = slots[slotID1];
				SlotLink link = slot1.getLinkTo(slotID2);
				int distanceToTrack = link.distance;
				RailLocation2 location2 = getRailLocation(slotID2);
				RouteSegments position2 = railTracks[location2.trackIndex];
				if (getRailDirection(slotID2, slotID1) == Direction.FORWARD) {
					distanceToTrack -= position2.route.getCount() - location2.offset;
					distance -= distanceToTrack;
					if (distance <= 0) {
						return null;
					} else {
						return new RailLocation2(location2.trackIndex, position2.route.getCount()
								- distance);
					}
				} else {
					distanceToTrack -= location2.offset;
					distance -= distanceToTrack;
					if (distance <= 0) {
						return null;
					} else {
						return new RailLocation2(location2.trackIndex, distance);
					}
				}
			}
			return null;
		}
	}

	/**
	 * Returns null while the walk is still on a rail track, and otherwise a point on the link from
	 * slotID1 to slotID2 with coordinates truncated to int.
	 */
	public ZoneLocation getZoneLocation(int slotID1, int slotID2, int distance) {
		if (isRailSlot(slotID1)) {
			RailLocation2 location = getRailLocation(slotID1);
			RouteSegments position = railTracks[location.trackIndex];
			int distanceToEndOfTrack;
			if (getRailDirection(slotID1, slotID2) == Direction.FORWARD) {
				distanceToEndOfTrack = position.route.getCount() - location.offset;
				if (distance < distanceToEndOfTrack) {
					return null;
				}
			} else {
				distanceToEndOfTrack = location.offset;
				if (distance <= distanceToEndOfTrack) {
					return null;
				}
			}
			// Past the track end, the point is found by stepping back from slotID2's location by
			// the link distance minus the distance beyond the end.
			distance -= distanceToEndOfTrack;
			if (isRailSlot(slotID2)) {
				return null;
			} else {
				SlotImpl slot1 = slots[slotID1];
				ZoneLocation zl = slots[slotID2].getZoneLocation();
				SlotLink link = slot1.getLinkTo(slotID2);
				int backToZone = link.distance - distance;
				return new ZoneLocation(zl.mapId, (int) (zl.x - link.dirVec[0] * backToZone),
						(int) (zl.y - link.dirVec[1] * backToZone));
			}
		} else {
			SlotImpl slot1 = slots[slotID1];
			SlotLink link = slot1.getLinkTo(slotID2);
			// Towards a rail slot, the point stays in the zone only while distance is below the
			// off-rail part of the link; at or beyond it, null is returned.
			if (isRailSlot(slotID2)) {
				int railDistance = link.distance;
				RailLocation2 location2 = getRailLocation(slotID2);
				RouteSegments position2 = railTracks[location2.trackIndex];
				if (getRailDirection(slotID2, slotID1) == Direction.FORWARD) {
					railDistance -= position2.route.getCount() - location2.offset;
				} else {
					railDistance -= location2.offset;
				}
				if (distance < railDistance) {
					ZoneLocation location1 = slot1.getZoneLocation();
					return new ZoneLocation(location1.mapId,
							(int) (location1.x + link.dirVec[0] * distance),
							(int) (location1.y + link.dirVec[1] * distance));
				}
				return null;
			} else {
				ZoneLocation location1 = slot1.getZoneLocation();
				return new ZoneLocation(location1.mapId,
						(int) (location1.x + link.dirVec[0] * distance),
						(int) (location1.y + link.dirVec[1] * distance));
			}
		}
	}

	/**
	 * Returns direction to head to get to rail segment
	 */
	public Direction getRailDirection(int currentSlotID, int previousSlotID) {
		// On one track, the order of offsets decides: current below previous gives FORWARD, and
		// equal or above gives BACKWARD.
		if (currentSlotID < railSlotCount) {
			RailLocation2 location = getRailLocation(currentSlotID);
			if (previousSlotID < railSlotCount) {
				RailLocation2 location2 = getRailLocation(previousSlotID);
				if (location.trackIndex == location2.trackIndex) {
					if (location.offset < location2.offset) {
						return Direction.FORWARD;
					} else {
						return Direction.BACKWARD;
					}
				}
			}
			// Otherwise the segment index decides: any index after the first gives FORWARD, and
			// the first of several segments gives BACKWARD.
			RouteSegments position = railTracks[location.trackIndex];
			int segmentIndex = position.getSegmentIndex(location.offset);
			if (segmentIndex > 0) {
				return Direction.FORWARD;
			}
			if (segmentIndex == 0 && position.segments.length > 1) {
				return Direction.BACKWARD;
			}
			// direction depends on previous segment
			if (previousSlotID < railSlotCount) {
				RailLocation2 location2 = getRailLocation(previousSlotID);
				Move[] moves = position.route.getSlotsFor(Direction.BACKWARD);
				for (int i = 0; i < moves.length; i++) {
					if (moves[i].distance == location2.trackIndex) {
						return Direction.BACKWARD;
					}
				}

			} else {
				ZoneLocation location2 = getZoneLocation(previousSlotID);
				ZoneLocation[] locations = position.route.getEdges(Direction.BACKWARD);
				for (int i = 0; i < locations.length; i++) {
					if (locations[i].mapId == location2.mapId) {
						return Direction.BACKWARD;
					}
				}
			}
			return Direction.FORWARD;
		} else {
			return Direction.FORWARD;
		}

	}

	/**
	 * Returns the link's own dirVec array without copying it, so changing its entries changes the
	 * link.
	 */
	public double[] getDirectionVector(int currentSlotID, int previousSlotID) {
		return slots[currentSlotID].getLinkTo(previousSlotID).dirVec;
	}

	public double[] getRailDirectionVector(int railTrack) {
		return railTracks[railTrack].direction;
	}

	public Slot[] getSlotsInZone(int slotID) {
		return zones[slotID].getSlots();
	}

	/**
	 * Returns the first context ID of the slot the given node is in, or -1.
	 */
	public long getContextIdForParticle(PathNode pathNode) {
		
		// A RailLocation is looked up as track x at offset y. Any other node is cast to
		// RouteNodeState, so a node of another type throws ClassCastException.
		if (pathNode ==null)
			return -1L;
		
		int slotId = -1;
		if (pathNode instanceof RailLocation) {
			RailLocation r = (RailLocation) pathNode;
			slotId = getRailSlotID(r.x, r.y);
		} else {
			RouteNodeState z = (RouteNodeState) pathNode;
			slotId = getZoneSlotID(z.fromSlotId, z.toSlotId, z.contextId);
		}

		// A missing slot, or one with no contexts, also ends in -1.
		if (slotId >= 0) {
			Slot slot = getSlot(slotId);
			if (slot != null) {
				long[] ids = slot.getContexts();
				if (ids != null && ids.length>0) return ids[0];
			}
		}
		return -1; // not found...

	}

	
	/**
	 * Finds the slot the same way as getContextIdForParticle and returns the map ID of its map
	 * point, or -1.
	 */
	public long getMapIdForParticle(PathNode pathNode) {
		if (pathNode ==null)
			return -1L;
		
		int slotId = -1;
		if (pathNode instanceof RailLocation) {
			RailLocation r = (RailLocation) pathNode;
			slotId = getRailSlotID(r.x, r.y);
		} else {
			RouteNodeState z = (RouteNodeState) pathNode;
			slotId = getZoneSlotID(z.fromSlotId, z.toSlotId, z.contextId);
		}

		if (slotId >= 0) {
			Slot slot = getSlot(slotId);
			if (slot != null) {
				return slot.getMapPoint().getMapId();
			}
		}
		return -1; // not found...

	}

}
