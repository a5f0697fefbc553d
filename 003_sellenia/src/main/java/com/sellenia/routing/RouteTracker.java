/*
 * Collects route scans for one target and, once the time window or the batch size is reached, runs
 * a Viterbi-style pass over them. The oldest scan seeds per-slot states from its slot
 * probabilities in the host's slotsA array. Each later scan scores every relevant slot by its best
 * predecessor, weighted by a speed-based Gaussian and the scan's own probability, writes the
 * result into a fresh slotsB array and normalises it. The best final slot is traced back through
 * predecessors into a time-ordered path, with in-between route slots placed in time. The first
 * path point goes to searchPath when there is history and is otherwise confirmed as a jump; the
 * rest are confirmed in order.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RouteTracker extends TargetRouteState implements TargetRouteContext {
    
    final ViterbiRouteManager model;
    /**
     * Milliseconds a batch may span before it is processed; the constructor overwrites this
     * default.
     */
    int batchWindowMillis = 60000;
    int maxBatchSize = 12;
    List pendingScans = new ArrayList();
    /**
     * Timestamp of the first scan in the current batch; null after reset.
     */
    Long batchStartTime = null;
    /**
     * Set from maxPendingScans by the constructor and zeroed by reset.
     */
    int stepCount = 0;
    private double maxSpeedCm;
    private double typicalSpeedCm;
    private final double initialMaxSpeedCm;
    private final double initialTypicalSpeedCm;
    
    
        public RouteTracker(
			                ViterbiRouteManager model,
				            int timeWindowMillis, 
				            int maxBatchSize, 
				            int maxPendingScans,
				            TargetObjectInfo objectInfo)	{
    			super(objectInfo);
        		this.model = model;
				this.batchWindowMillis = timeWindowMillis;
				this.maxBatchSize = maxBatchSize;
				stepCount = maxPendingScans;
				// The movement profile's lookup value is multiplied by 100 into the centimetre
				// unit that maxDist uses; a lookup of 1.5 gives 150.
				maxSpeedCm = 100 * model.factorySetup.lookup(objectInfo.getMovementProfile());
				typicalSpeedCm = 100 * model.factorySetup.deviation(objectInfo.getMovementProfile());
				// Kept so that reset can restore both speeds.
				initialMaxSpeedCm = maxSpeedCm;
				initialTypicalSpeedCm = typicalSpeedCm;
				if (model.debugOutputPool != null) {
				    System.err.println("maxSpeedCmPerSec:" + maxSpeedCm);
				    System.err.println("typicalSpeedCmPerSec:" + typicalSpeedCm);
				}
		}

			
	    @Override
	    public boolean hasNonConfirmedData() { return pendingScans.isEmpty() == false; }
			
		public void addScan(RouteInputScanData scan, RouteWorkspace host) {
					pendingScans.add(scan);
					// A size of 1 means a new batch has started, so the window restarts at this
					// scan.
					if (batchStartTime == null || pendingScans.size() == 1) {
					    batchStartTime = scan.getTimestamp();
					} 
					// With a 60000 ms window and a batch starting at 1000, a scan at 61000
					// triggers processing, as does reaching maxBatchSize scans. The scan's target
					// id is passed on as the transaction id.
					if (scan.getTimestamp() - batchStartTime.longValue() >= batchWindowMillis
							|| pendingScans.size() == maxBatchSize) {
						estimateRoute(scan.getTargetId(), host);
						
					}
		}
	
		
		public void estimateRoute(long transactionId, RouteWorkspace host) {
		    // The host must be a RadioMapMonitor, or this cast fails.
		    RadioMapMonitor monitor = (RadioMapMonitor) host;
		    monitor.clearSlots();
			// The batch size is recorded even for an empty batch, which returns just below.
			monitor.distanceHistogram.add(pendingScans.size(), 1);
			int slotCount = model.topology.getSlotCount();

			if (pendingScans.size() == 0) return;
			//first timestamp, most recent *fixed* timestampreference
			RouteInputScanData top = (RouteInputScanData)pendingScans.get(0);
			long firstTimestamp = ((RouteInputScanData)pendingScans.get(0)).getTimestamp();
			
			//find first estimate for the first (oldest) scan
			//from the slot probabilities of its relevant slots.
			int maxWeightIndex = -1;
			// Starts below any real weight, so the first slot with a non-negative weight is
			// picked. With no relevant slots maxWeightIndex stays -1.
			double maxWeight = -1;
			Marker slotMarker = top.getRelevantSlots();
			for (int i = 0; i < slotMarker.getMarkedCount(); ++i) {
			    int slotId = slotMarker.getMarked(i);
				Slot slot = model.topology.getSlot(slotId);
				double weight = top.getSlotProbability(slotId);
				monitor.sampleHistogram.add((int)(100 * weight), 1);
				// Only the oldest scan's relevant slots are seeded; the others keep what
				// clearSlots left.
				monitor.slotsA[slotId] = model.newTransitionState(monitor);
				monitor.slotsA[slotId].set(
				        slot,
				        weight,
				        null,
				        null,
				        firstTimestamp,
				        null
				);
				
				// A strict comparison, so ties keep the earliest marked slot.
				if (maxWeight < weight){					
					maxWeight = weight;
					maxWeightIndex = slotId;					
				}

			}
			//if only one to report
			if (pendingScans.size() == 1) {
			    monitor.setReferences(getState(), top.getTimestamp(), top.getUserReference());
			    if (hasHistory()){
			        model.searchPath(transactionId, this, host, firstTimestamp, maxWeightIndex);
			    } else {
			        //JUMP:
					Slot slot = model.topology.getSlot(maxWeightIndex);
	                TaggedMapPoint point = slot.getMapPoint();
	                RoutePoint routePoint = new RoutePoint(top.getTimestamp(), maxWeightIndex, point);
	                routePoint.setAsJump();
	                model.confirmPoint(transactionId, routePoint, this, host);
			    }
				// Every exit path clears the batch and flushes the monitor so that the next batch
				// starts empty.
				pendingScans.clear();
				monitor.flushPending();
				return;
			}

			//for all the consecutive scans:
			//find out possible positions and filter.

			for (int now = 1; now < pendingScans.size(); ++now) {
				// A fresh array per step; slotsA still holds the previous step's states until the
				// swap at the end of the step.
				monitor.slotsB = new SlotPathNode[slotCount];
				long curTime = ((RouteInputScanData)pendingScans.get(now)).getTimestamp();
				double timeDiff = (curTime - ((RouteInputScanData)pendingScans.get(now-1)).getTimestamp()) / 1000.0;
				// Reach in centimetres since the previous scan; 150 cm per second over 2.0 seconds
				// gives 300.
				int maxDist = (int)(maxSpeedCm * timeDiff);
				
				monitor.scanHistogram.add(maxDist, 1);

				double maxPos = 0;
				double sumWeight = 0;
                Marker scanMarkers = ((RouteInputScanData)pendingScans.get(now)).getRelevantSlots();
                for (int nodeIndex = 0; nodeIndex < scanMarkers.getMarkedCount(); ++nodeIndex) {
					int slotId = scanMarkers.getMarked(nodeIndex);
					// Used as the number of candidate routes to slotId that getNode is asked for
					// within maxDist.
					int neighbourCount = model.topologyNavigator.getAttenuation(slotId, maxDist);
					monitor.filteredHistogram.add(neighbourCount, 1);
					
					//probability to remain in slot
					double standStillError = ViterbiRouteManager.gaussianWeight(timeDiff, 0.0, typicalSpeedCm, maxSpeedCm);
					monitor.errorHistogram.add((int)(standStillError*100), 1);

					//have this track go through the models
					double cost = monitor.slotsA[slotId] == null ? 0.000001 :
							monitor.slotsA[slotId].cost * standStillError;
					int prevId = slotId;
					SlotPathNode bestLink = monitor.slotsA[slotId];
					SlotRoute bestRoute = null;

					int matchingNeighbours = 0;
					for (int i = 0; i < neighbourCount; ++i) {
						SlotRoute prevRoute = model.topologyNavigator.getNode(slotId, i);
						if (prevRoute != null) {
						    
							int neighbourId = prevRoute.lastSlot().getID();
							double prevCost = 0.000001;
							if (monitor.slotsA[neighbourId] != null) {
								prevCost = monitor.slotsA[neighbourId].cost;
								++matchingNeighbours;
							}
							double rawError = ViterbiRouteManager.gaussianWeight(timeDiff, prevRoute.lastCost(), typicalSpeedCm, maxSpeedCm);
							monitor.errorHistogram.add((int)(rawError*100), 1);
							double testCost = prevCost * rawError;
							//check cost:
							if (Double.isNaN(testCost) == false && cost < testCost) {
								cost = testCost;
								prevId = neighbourId;
								bestRoute = prevRoute;
								bestLink = monitor.slotsA[neighbourId];
							}
						}
					}
					
					monitor.rssiHistogram.add(matchingNeighbours, 1);
					
					// The transition cost times this scan's probability for the slot; a result of
					// zero or less leaves the slot empty for this step.
					double prob = cost * ((RouteInputScanData)pendingScans.get(now)).getSlotProbability(slotId);
					sumWeight += prob;
					maxPos = Math.max(maxPos, prob);
					
					
					if (prob > 0) { 
					    monitor.slotsB[slotId] = model.newTransitionState(monitor);
					    monitor.slotsB[slotId].set(
						    model.topology.getSlot(slotId),
						    prob,
						    model.topology.getSlot(prevId),
						    bestRoute,
						    curTime,
						    bestLink
						);
					} else {
					    monitor.slotsB[slotId] = null;
					}
				}
				//normalize
                for (int nodeIndex = 0; nodeIndex < scanMarkers.getMarkedCount(); ++nodeIndex) {
					int slotId = scanMarkers.getMarked(nodeIndex);
						// Normalises the surviving states to sum to 1; probabilities 0.2 and 0.6
						// become 0.25 and 0.75.
						if (sumWeight > 0 && monitor.slotsB[slotId] != null) {
							monitor.slotsB[slotId].cost /= sumWeight;
							monitor.countHistogram.add((int)(100 * monitor.slotsB[slotId].cost), 1);

						}
					
				}
				// From here both fields point at the same array, which the next step reads as the
				// previous states.
				monitor.slotsA = monitor.slotsB;
			}
			
			
			int target = -1;
			// Any non-null state beats negative infinity, while a NaN cost never wins. This loop
			// is reached only after at least one step, so slotsB is set.
			double bestCost = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < slotCount; ++i) {
				if (monitor.slotsB[i] != null) {
					double nextCost = monitor.slotsB[i].getCost();
					if (bestCost < nextCost) {
						bestCost = nextCost;
						target = i;
					}
				}
			}
			// If no slot survived the last step, the whole batch is discarded.
			if (target < 0) {
				pendingScans.clear();
				monitor.flushPending();
				return;
			}
			monitor.weightHistogram.add((int)(100 * bestCost), 1);

			// ptr walks the scans backwards alongside the nodes. Each node gets the user reference
			// of its own scan, and the in-between slots before it get the reference of the scan
			// that precedes it.
			int ptr = pendingScans.size()-1;
			
			LinkedList path = new LinkedList();
			SlotPathNode node = monitor.slotsB[target];
			Object openRequest = ((RouteInputScanData)pendingScans.get(ptr)).getUserReference();
			do {
			    SlotRoute prevLink = node.link;
			    // The node's context holds the scan timestamp that was passed to set.
			    long timestamp = node.context;
				path.addFirst(new RouteSlotEntry(model, timestamp, node.slot.getID(), openRequest));
				if (--ptr >= 0) openRequest =  ((RouteInputScanData)pendingScans.get(ptr)).getUserReference();
				// Only routes longer than two slots have intermediate slots to place in time.
				// Times are spread evenly: prevTime 7000, timestamp 10000, length 4 gives steps of
				// 1000; i=1 gets 9000, i=2 gets 8000, i=3 falls on 7000 and is skipped.
				if (node.predecessor != null && prevLink != null && prevLink.length() > 2) {
				    long prevTime = node.predecessor.context;
					double timeDiff =  (double)(timestamp- prevTime) / (prevLink.length() -1);
					for (int i = 1; i < prevLink.length(); ++i) {
					    Slot slot = prevLink.slotAt(i);
				        //if ambigious result ignore it.
	                    long timeStep = prevTime + (long)(timeDiff* (prevLink.length() - 1 - i));
				        // A step that rounds onto either end time would duplicate an endpoint, so
				        // it is not added.
				        if (timeStep != timestamp && timeStep != prevTime) {
				            path.addFirst(new RouteSlotEntry(model, timeStep, slot.getID(), openRequest));
				        }
				    }
				}
				// Tracing stops at the seed node from the oldest scan, whose predecessor is null.
				node = node.predecessor;
			} while (node != null);

			monitor.setReferences(getState(), top.getTimestamp(), top.getUserReference());
			// Because entries were added with addFirst, the path runs oldest first, and its first
			// entry is the one handed to searchPath or confirmed as a jump.
			if (hasHistory()) {
			    model.searchPath(
			            transactionId, 
			            this, 
			            host, 
			            ((RouteSlotEntry)path.getFirst()).timestamp, 
			            ((RouteSlotEntry)path.getFirst()).slot
			    );
			} else {
			    RouteSlotEntry routeSlotEntry = ((RouteSlotEntry)path.getFirst());
                Slot slot = model.topology.getSlot(routeSlotEntry.slot);
                TaggedMapPoint point = slot.getMapPoint();
                RoutePoint routePoint = new RoutePoint(routeSlotEntry.timestamp, routeSlotEntry.slot, point);
                routePoint.setAsJump();
                model.confirmPoint(transactionId, routePoint, this, host);
			}
			// Confirms the remaining entries in time order, each under its own payload. The first
			// entry is recognised by identity and skipped because it was handled above.
			for (Iterator anchor = path.iterator(); anchor.hasNext(); ) {
			    RouteSlotEntry routeSlotEntry = (RouteSlotEntry)anchor.next();
				if (routeSlotEntry == path.getFirst())
				    continue;
                Slot slot = model.topology.getSlot(routeSlotEntry.slot);
                TaggedMapPoint point = slot.getMapPoint();
                RoutePoint routePoint = new RoutePoint(routeSlotEntry.timestamp, routeSlotEntry.slot, point);
                monitor.setReferences(0l, 1, routeSlotEntry.payload);
                model.confirmPoint(transactionId, routePoint, this, host);				
			}
			
			pendingScans.clear();
			monitor.flushPending();
					
		}


        @Override
        public void reset() {
            // Restores the base state first, then clears this tracker's batch and speed state.
            super.reset();
            pendingScans.clear();
            batchStartTime = null;
            stepCount = 0;
            // The speeds go back to the values computed by the constructor.
            maxSpeedCm = initialMaxSpeedCm;
            typicalSpeedCm = initialTypicalSpeedCm;
        }



}
