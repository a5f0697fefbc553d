/*
 * For each visited slot, except the skipped slot and, unless allowed, slot B, builds a RoutePoint
 * stamped at startTimeMs plus timeScaleMs times the slot's distance share. It passes the point to
 * the route manager's confirmPoint with the stored context id, route link and workspace. The slot
 * currently held by routeLink serves as the previous slot when deciding whether the point may be
 * filtered out. All inputs are fixed at construction.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Creates route points for the slots along a path, interpolating their timestamps
 */
class SlotRouteVisitor implements SlotPairVisitor {

	final boolean allowSlotB;
	final int skipSlotId;
	final int slotBId;
	final long endTimeMs;
	final long startTimeMs;
	final long timeScaleMs;
	final long scanTimeMs;
	final long contextId;
	final int pointCount;
	final TargetRouteContext routeLink;
	final RouteWorkspace routeContext;
	final AbstractRouteManager routeManager;


	SlotRouteVisitor(
			AbstractRouteManager routeManager,
			int skipSlotId,
			boolean allowSlotB,
			int slotBId,
			long startTimeMs,
			long timeScaleMs,
			TargetRouteContext routeLink,
			int pointCount,
			long scanTimeMs,
			long endTimeMs,
			long contextId,
			RouteWorkspace routeContext) {
		this.routeManager = routeManager;
		this.skipSlotId = skipSlotId;
		this.allowSlotB = allowSlotB;
		this.slotBId = slotBId;
		this.startTimeMs = startTimeMs;
		this.timeScaleMs = timeScaleMs;
		this.routeLink = routeLink;
		this.pointCount = pointCount;
		this.scanTimeMs = scanTimeMs;
		this.endTimeMs = endTimeMs;
		this.contextId = contextId;
		this.routeContext = routeContext;
	}


	@Override
	public void visit(int currentIndex, Slot slot, Slot nextSlot, double fromDist) {
		int slotId = slot.getID();
		if (slotId == skipSlotId) {
			return;
		}
		if (!allowSlotB) {
			if (slotId == slotBId) {
				return;
			}
		}

		// Example: a start of 1000 ms, a scale of 4000 ms and a fromDist of 0.25 give 2000 ms. The
		// product is truncated to a long.
		long removeTime = (long) (startTimeMs + timeScaleMs * fromDist);
		if(routeManager.getLogger().isDebugEnabled()) {
			routeManager.getLogger().debug("slot:" +  slot.getID() +" distShareFromStart:" + fromDist);
		}
		// an inner point may be filtered out when its neighbours share its rail and context
		boolean canRemove = false;
		// -1 marks a slot with no rail location, and the checks below never treat -1 as a match.
		int currRailId = slot.getRailLocation() != null ? slot.getRailLocation().trackIndex : -1;
		Slot prevSlot = routeLink.getSlot();
		int prevRailId = prevSlot != null && prevSlot.getRailLocation() != null ? prevSlot.getRailLocation().trackIndex : -1;
		// Only inner points qualify, so the first and last index always keep canRemove false.
		if (currentIndex > 0 && currentIndex < pointCount - 1) {
			if (prevRailId != -1 && currRailId != -1) {
				if (currRailId == prevRailId) {
					// Only the first context of each slot is compared, and -1 stands for a slot
					// without contexts.
					long prevContextId = prevSlot != null && prevSlot.getContexts() != null && prevSlot.getContexts().length != 0
							? prevSlot.getContexts()[0] : -1;
					long currContextId = slot != null && slot.getContexts() != null && slot.getContexts().length != 0
							? slot.getContexts()[0] : -1;
					if (prevContextId != -1 && currContextId != -1) {
						if (prevContextId == currContextId) {
							// A point is removable only when the previous, current and next slots
							// all share a known rail and a known first context. A null nextSlot
							// keeps the point.
							if (nextSlot != null) {
								int nextRailId = nextSlot.getRailLocation() != null
										? nextSlot.getRailLocation().trackIndex : -1;
								long nextContextId = nextSlot.getContexts() != null && nextSlot.getContexts().length != 0
										? nextSlot.getContexts()[0] : -1;
										if (nextRailId != -1 && nextContextId != -1) {
											if (currRailId == nextRailId) {
												if (nextContextId == currContextId) {
													canRemove = true;
												}
											}
										}
							}
						}
					}
				}
			}
		}

		RoutePoint point = new RoutePoint(removeTime, slot.getID(), slot.getMapPoint());
		// Records the smaller gap between the point's time and either scanTimeMs or endTimeMs,
		// cast to int.
		point.setTimeIntervalToClosestScanMs(
                (int) Math.min(Math.abs(removeTime - scanTimeMs), Math.abs(endTimeMs - removeTime)));
		point.setCanBeFilteredOut(canRemove);
		// A removable point is still confirmed; canBeFilteredOut only marks it for later
		// filtering.
		routeManager.confirmPoint(contextId, point, routeLink, routeContext);
	}
}
