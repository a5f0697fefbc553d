/*
 * Finds the most probable slot path through a discrete topology over a queue of scans, keeping
 * only the best predecessor for each slot (Viterbi style). getSettings builds the workspace pool
 * that createComponents expects, and initComponents must run first because it supplies the
 * topology, the path context and the slot neighbourhood. Each step scores candidate slots from the
 * previous step's weights, a distance-based transition score and the scan's slot probability. The
 * weights are then normalized. At the end, each surviving slot's record chain is traced back to
 * the first scan's time, and the slot chosen there is returned.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class TransitionModel implements PositioningComponentFactory {
    private DiscreteTopology topology = null;
    private ComponentSetup context;
    int sequence=0;
    /**
     * Static, so operation rates from all instances go into one shared meter.
     */
    private  static OperationsPerSecondWatch busyLoopWatch = new OperationsPerSecondWatch(
    "DVE Viterbi:busy loop/sec", 0, 1000, 1000, 2000);
    PrintStreamPool dumpPool = new PrintStreamPool("C:\\bar2\\dump");
    
    /**
     * Must be called before getSettings or createComponents, which use the topology and
     * neighbourhood set here.
     */
    @Override
    public void initComponents(PositioningComponentProvider provider, ComponentSetup f, SlotNeighborhood slotNeighborhood) {
        topology =  (DiscreteTopology)provider.getModule("DiscreteTopology");
        this.context = f;
        this.linkLookup = slotNeighborhood;
        
    }

    @Override
    public ComponentOutput getSettings() {
        // Workspace sized to the slot count, so it stays valid only for this topology.
        return new WorkspacePool(topology.getSlotCount());
    }

    /**
     * Cumulative over the life of the instance and never reset; they feed the counts dump.
     */
    long callCount = 0;
    long scanCount = 0;
    long operationCount = 0;

    private SlotNeighborhood linkLookup;
    @Override
    public List createComponents(RouteScanQueue input, ComponentOutput workspaceObj) {
        long startTime = System.currentTimeMillis();
        callCount++;
        WorkspacePool workspacePool = (WorkspacePool) workspaceObj;
        double sumError = 0;
		long t = System.currentTimeMillis();
        int inputCount = input.size();
        int slotCount = topology.getSlotCount();
        // prevValues always holds the weights of the last completed step.
        MarkedCellArray prevValues = workspacePool.acquire();
        MarkedCellArray nextValues = null;
        
        // An empty queue yields null rather than EMPTY_RESULT, so callers must handle both.
        if (inputCount == 0) {
            return null;
        }
        
        RouteInputScanData first = input.first();
        long baseTime = first.getTimestamp();
        long resultTimestamp = baseTime;
        RoutePoint startPoint = input.getPoint();
        workspacePool.best.reset();
        // Without a start point, the first scan's relevant slots seed the step with their own
        // probabilities, and that scan is then skipped in the loop.
        if (startPoint == null) {
            Marker relevantSlots = first.getRelevantSlots();
            for (int i = 0; i < relevantSlots.getMarkedCount(); i++) {
                int slotIndex = relevantSlots.getMarked(i);
                Slot s = topology.getSlot(slotIndex);
                double slotProbability = first.getSlotProbability(slotIndex);
                workspacePool.best.add(s.getID(), slotProbability);
                prevValues.getCell(slotIndex).set(s, slotProbability, null, null, baseTime,null);
            }
        } else {
            // A known start point seeds its single slot with weight 1.
            Slot initialSlot = topology.getSlot(startPoint.getSlotId());
            SlotRecord value = prevValues.getCell(initialSlot.getID());
            workspacePool.best.add(initialSlot.getID(), 1.0);
            value.set(initialSlot, 1,null, null, baseTime, null);
        }
        Marker marker;
        long scanInputCount = 0;
        long timestamp = baseTime;
        boolean first2 = true;
        
        
        for (Iterator it = input.iterator(); it.hasNext();) {
            scanCount++;
            RouteInputScanData data = (RouteInputScanData) it.next();
            
            // Skips the seeding scan so its probabilities are not applied twice.
            if (first2 && startPoint == null) {
                first2 = false;
                continue;
            }
            first2 = false;
            // Candidates are the scan's relevant slots plus the neighbours of up to three best
            // slots from the previous step. This lets the path move to slots the scan did not
            // flag.
            workspacePool.marker.clear();
            workspacePool.marker.setMarks(data.getRelevantSlots());
            int bestCount = Math.min(workspacePool.best.size(), 3);
            for (int slotIndex = 0; slotIndex < bestCount; slotIndex++) {
                int bestSlotIndex = workspacePool.best.getInt(slotIndex);
                for (Iterator slit = ((TreeSet) linkLookup.getNeighbors(bestSlotIndex)).iterator(); slit.hasNext();) {
                    Integer nextSlotIndex = (Integer) slit.next();
                    workspacePool.marker.setMark(nextSlotIndex.intValue());
                }
            }

            marker = workspacePool.marker;
            nextValues = workspacePool.acquire();
            workspacePool.best.reset();
            long nextTime = data.getTimestamp();
            // Elapsed seconds since the previous step, from millisecond timestamps.
            double dt = (nextTime - timestamp)/1e3;
            double speed = 70.0;
            sumError = 0;
            for (int j = 0; j < marker.getMarkedCount(); j++) {
                int targetSlotIndex = marker.getMarked(j);

                double maxScoreFromPrevious = 0;
                SlotRecord previousRecord = prevValues.getCell(targetSlotIndex);
            	/*
            	 * We are calculating the maximum score for the slot. 
            	 */
                maxScoreFromPrevious = previousRecord.weight;
                // The default predecessor is the slot itself with its previous weight, with no
                // path. This means staying put, and it wins unless some transition scores higher.
                int fromSlotIndex = targetSlotIndex;
				SlotPath bestPath = null;
				// Every marked slot of the previous step is tried as a source, so the cost is
				// candidates times previous slots per scan.
				for (int sourceSlot = 0; sourceSlot < prevValues.getMarkedCount(); sourceSlot++) {
					int sourceSlotIndex = prevValues.getMarked(sourceSlot);
                    SlotPath path = context.findSlot(
						targetSlotIndex, sourceSlotIndex, true);
                    
                    scanInputCount++;
                    operationCount++;
                    busyLoopWatch.addOperation();
                    SlotRecord sourceValue = prevValues.getCell(sourceSlotIndex);
					double priorScore = sourceValue.weight;
					/*
					 * The maximum error is either dt * speed or 50, whichever is larger
					 */
					double maxError = (dt*speed);
					// maxError is the greater of 70 times dt and 50. E.g. dt 0.5 s gives 35,
					// raised to 50, while dt 2 s gives 140.
					if (maxError < 50.0) {
						maxError = 50.0;
					}
					// E.g. a path value of 100 with maxError 50 gives error 0.5, so logMax is
					// -0.25 and the prior is scaled by about 0.78. Longer paths or shorter gaps
					// decay quickly.
					double error = path.getDefaultValue()/(4*maxError);
					double logMax = -error * error;

					double probNextSlotGivenPrevious = priorScore * Math.exp(logMax);
					// NaN scores are ignored, and ties keep the earlier choice.
					if (!Double.isNaN(probNextSlotGivenPrevious) && maxScoreFromPrevious < probNextSlotGivenPrevious) {
						maxScoreFromPrevious = probNextSlotGivenPrevious;
						fromSlotIndex = sourceSlotIndex;
                        bestPath = path;
                        previousRecord = sourceValue;
                    }
                }
                // The best incoming score is combined with this scan's evidence for the slot, and
                // sumError accumulates the total used for normalization.
                double slotProbability = maxScoreFromPrevious * data.getSlotProbability(targetSlotIndex);
                sumError += slotProbability;
                workspacePool.best.add(targetSlotIndex, slotProbability);
                nextValues.getCell(targetSlotIndex).set(topology.getSlot(targetSlotIndex), slotProbability,
						topology.getSlot(fromSlotIndex), bestPath,nextTime, previousRecord);
            }
			/*
			 * Normalize weights by their total
			 */
			if (sumError > 0) {
			    // Skipped when every candidate scored zero, which avoids dividing by zero; this
			    // keeps weights comparable across steps.
			    for (int i = 0; i < marker.getMarkedCount(); i++) {
			        int slotIndex = marker.getMarked(i);
			        SlotRecord value = nextValues.getCell(slotIndex);
			        value.weight /= sumError;
			    }
			}
            // The marks are rebuilt from best, so the next step iterates only over the slots
            // recorded there.
            nextValues.clear();
            for (int j = 0; j < workspacePool.best.size(); j++) {
                int slotIndex = workspacePool.best.getInt(j);
                nextValues.setMark(slotIndex);
            }
            
            prevValues = nextValues;
        }
        
        // Appends one tab-separated line: current time, call, scan and operation counts, result
        // timestamp, elapsed ms and the context's cache hits over requests.
        PrintStream output = dumpPool.getOutput("counts");
        long elapsedTime = -(startTime - System.currentTimeMillis());
        output.println(System.currentTimeMillis() + "\t" + callCount + "\t" + scanCount + "\t"
                + operationCount+ "\t" + resultTimestamp + "\t" + elapsedTime + "\t" + ((TopologyCache)this.context).getCacheHits()/((TopologyCache)this.context).getRequestCount());
        // Reached when no step ran, e.g. a single scan with no start point.
        if (nextValues == null) {
            return EMPTY_RESULT;
        }
        // For each final slot, the record chain is followed through next links back to the record
        // stamped with the first scan's time. The final weight is credited to that earlier slot.
        workspacePool.lookup.clear();
        for (int i = 0; i < prevValues.getMarkedCount(); i++) {
            int slotIndex = prevValues.getMarked(i);
            SlotRecord value = prevValues.getCell(slotIndex);
            if (value != null) {
				double weight = value.weight;
				while (value != null) {
					if (value.timestamp == resultTimestamp) {
						workspacePool.lookup.updateValue(value.getSlot().getID(), weight);
						break;
					} else {
						value = value.next;
					}
                }
            }
        }
        // Weights are never negative, so any slot found in the lookup beats the -1 start.
        int resultSlotId = -1;
        double resultSlotValue = -1.0;
        for (int i = 0; i < workspacePool.lookup.getMarkedCount(); i++) {
            int slotIndex = workspacePool.lookup.getMarked(i);
            double slotValue = workspacePool.lookup.lookupValue(slotIndex);
            if (slotValue > resultSlotValue) {
                resultSlotValue = slotValue;
                resultSlotId = slotIndex;
            }
        }

		TaggedMapPoint resultPoint = null;
		ArrayList resultPointList = new ArrayList();
        // At most one point is returned, carrying the first scan's timestamp.
        if (resultSlotId >= 0) {
			Slot s = topology.getSlot(resultSlotId);
			resultPoint = s.getMapPoint();
			RoutePoint routePoint = new RoutePoint(resultTimestamp, s.getID(), resultPoint);
			resultPointList.add(routePoint);
		} 
        // Resets the workspace so the next call can reuse it.
        workspacePool.reset();
        
        return resultPointList;
    }
    public static final ArrayList EMPTY_RESULT = new ArrayList();

}
