/*
 * Buffers each incoming scan of one target as a capsule of candidate slot nodes. Once enough time
 * has passed or enough scans have piled up, a max-product forward pass runs over the buffer and
 * the winning slots are written to the route. addScan appends a capsule, and maybeFlush decides
 * when to call updateProbabilities and then flush. updateProbabilities scores each node from the
 * route's last point or from its best predecessor, then turns the parent links of the best final
 * node into a successor chain starting at headNode. flush writes nodes along that chain and pops
 * capsules from the front while the threshold holds.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects incoming scans of a target as pending states and flushes the most
 * probable chain of slots into the route.
 */
public class IncrementalHypothesisRouteTracker extends TargetRouteState implements TargetRouteContext {
    /**
     * Capsules in arrival order: addScan appends at the tail, and flushing removes from the head.
     */
    private LinkedList pendingStates = new LinkedList();
    /**
     * Both speeds are the profile's looked-up values times 100; reset sets them to NaN.
     */
    private double maxSpeedCmPerSec;
    private double typicalSpeedCmPerSec;
    /**
     * Depth of the last node written to the route, passed to computeCost as the previous depth; it
     * stays -1 until the first write.
     */
    int lastSlot2 = -1;
    /**
     * First node of the successor chain built by updateProbabilities; it is null until that method
     * finds an end node.
     */
    private SearchNode headNode;
    final IncrementalHypothesisRouteManager owner;

    public IncrementalHypothesisRouteTracker(IncrementalHypothesisRouteManager owner, TargetObjectInfo move) {
        super(move);
        this.owner = owner;
        // Motion profile-specific speed limits
        maxSpeedCmPerSec = owner.factorySetup.lookup(move.getMovementProfile()) * 100;
        typicalSpeedCmPerSec = owner.factorySetup.deviation(move.getMovementProfile()) * 100;

        //
        // <DEBUG>
        //
        if (owner.debugOutputPool != null) {
            System.err.println("maxSpeedCmPerSec:" + maxSpeedCmPerSec);
            System.err.println("typicalSpeedCmPerSec:" + typicalSpeedCmPerSec);
        }
    }

    @Override
    public boolean hasNonConfirmedData() {
        return !pendingStates.isEmpty();
    }


    public void addScan(RouteInputScanData input, RouteWorkspace ctx) {
        RouteMonitor monitor = (RouteMonitor) ctx;

        ScanDataCapsule newCapsule = new ScanDataCapsule
                (owner, input.getTimestamp(), input.getUserReference());
        // A priority scan takes its single hypothesis with probability 1 and skips the quality and
        // probability checks; otherwise every hypothesis that passes both checks and maps to a
        // slot is kept.
        boolean priority = input.isPriorityScan();
        double cumulativeProbability = 0.0;
        double candidateProbability = Double.NEGATIVE_INFINITY;
        int bestEntry = -1;
        if (priority) {
            /* Use coordinates as such, and contract to Slot afterwards */
            PositionHypothesis hypo = input.getPositionHypothesis();
            double p = 1.0;
            Slot slot = owner.slotFinder.slotFor
                    (hypo.getMapPoint(), monitor.pathWeightComponent);
            if (slot == null) {
                IncrementalHypothesisRouteManager.LOG.warn("Could not find slot for hypo: " + hypo);
            } else {
                cumulativeProbability += p;
                SearchNode link = owner.createTrellisState(monitor);
                link.init(hypo.getMapPoint(), slot, p, null, newCapsule);
                newCapsule.addEntry(link);
                candidateProbability = p;
                bestEntry = 0;
            }
        } else {
            List hypotheses = input.getAllPositionHypothesis();
            for (int i = 0; i < hypotheses.size(); i++) {
                PositionHypothesis hypo = (PositionHypothesis) hypotheses.get(i);

                boolean goodEnough = hypo.meetsQualityRequirements();
                if (!goodEnough) {
                    continue;
                }

                double p = hypo.getProbability();
                // NaN and non-positive probabilities are skipped, so only positive values enter
                // the total used for scaling.
                if (Double.isNaN(p) || p <= 0.0) {
                    continue;
                }
                Slot slot = owner.slotFinder.slotFor
                        (hypo.getMapPoint(), monitor.pathWeightComponent);
                if (slot == null) {
                    IncrementalHypothesisRouteManager.LOG.warn("Could not find slot for hypo: " + hypo);
                } else {
                    cumulativeProbability += p;
                    SearchNode link = owner.createTrellisState(monitor);
                    link.init(hypo.getMapPoint(), slot, p, null, newCapsule);
                    newCapsule.addEntry(link);
                    // Strict greater-than keeps the first of equal values; for example, kept
                    // probabilities 0.4, 0.6, 0.6 mark index 1.
                    if (p > candidateProbability) { // Retain most probable
                        candidateProbability = p;
                        bestEntry = newCapsule.size() - 1;
                    }
                }
            }
        }
        // Records how many candidates each scan produced, including scans that produced none.
        monitor.outputPointHistogram.add(newCapsule.size(), 1.0);
        // A scan with no usable slot never enters the buffer.
        if (!newCapsule.isEmpty()) {
            if (bestEntry >= 0) {
                newCapsule.highestProbabilityIndex = bestEntry;
            }
            // The capsule is scaled by the sum of the kept probabilities; for a priority scan this
            // sum is 1.
            newCapsule.scaleOrigProbabilities(cumulativeProbability);
            pendingStates.addLast(newCapsule);
        }
    }


    void maybeFlush(long now, RouteWorkspace ctx, boolean forceFlush) {
        // The flush counter is incremented even when the buffer turns out to be empty.
        if (forceFlush) {
            ((RouteMonitor) ctx).flushCounter.updateValue(1); // for statistics
        }
        if (pendingStates.isEmpty()) {
            return;
        }
        ScanDataCapsule newest = (ScanDataCapsule) pendingStates.getLast();
        if (newest == null) {
            return;
        }
        // The time span runs from the last route point or, when there is no history, from the
        // oldest buffered scan.
        long lastAcceptedTimestamp = 0L;
        if (hasHistory()) {
            lastAcceptedTimestamp = getLastRoutePointTimestamp();
        } else {
            ScanDataCapsule first = (ScanDataCapsule) pendingStates.getFirst();
            lastAcceptedTimestamp = first.timestamp;
        }
        long deltaTime = newest.timestamp - lastAcceptedTimestamp;
        // Either threshold is enough; for example, if count() returns 5000 and getScanMax()
        // returns 10, a span of 5000 or ten buffered scans both trigger a flush.
        boolean largeEnough = (deltaTime >= owner.factorySetup.count()) ||
                (pendingStates.size() >= owner.factorySetup.getScanMax());
        if (largeEnough || forceFlush) {
            updateProbabilities(now, ctx);
            flush(now, ctx, forceFlush);
        }
    }


    private void flush(long now, RouteWorkspace ctx, boolean immediate) {
        RouteMonitor monitor = (RouteMonitor) ctx;
        // With several capsules, follow the chain from headNode, writing one node and popping one
        // capsule per step while the threshold holds.
        if (pendingStates.size() > 1) {
            ScanDataCapsule tail = (ScanDataCapsule) pendingStates.getLast();
            long tailTimestamp = tail.timestamp;
            while (popHeadIfReady(now, ctx, tailTimestamp, immediate)) {
            }
        } else { // Only head available
            // A single capsule has no chain to follow, so its highest-probability entry is written
            // directly and the buffer is emptied whatever the threshold.
            ScanDataCapsule head = (ScanDataCapsule)
                    pendingStates.getFirst();
            SearchNode winner = head.getHighestProbabilityEntry();
            if (winner != null) {
                monitor.setReferences(getState(), head.timestamp, head.link);
                if (hasHistory()) {
                    // With history, the new slot is reached by a path search from the last point;
                    // without history, the point is confirmed as a jump.
                    owner.searchPath(now, this, ctx, head.timestamp, winner.slot.getID());
                } else {
                    RoutePoint point = new RoutePoint
                            (head.timestamp, winner.slot.getID(), winner.mapPoint);
                    point.setAsJump();
                    owner.confirmPoint(now, point, this, ctx);
                }
                lastSlot2 = winner.depth;
            }
            head = (ScanDataCapsule) pendingStates.getFirst();
            head.recycle(monitor);
            pendingStates.clear();
        }
    }


    private boolean popHeadIfReady(long now, RouteWorkspace ctx, long tailTimestamp, boolean immediate) {
        // A null head means updateProbabilities found no end node, so nothing is popped.
        if (headNode == null) {
            return false;
        }
        RouteMonitor monitor = (RouteMonitor) ctx;

        /* Flush head to history, if big enough. */
        final SearchNode link = headNode;

        final long lastAcceptedTimestamp;
        if (hasHistory()) {
            lastAcceptedTimestamp = getLastRoutePointTimestamp();
        } else {
            lastAcceptedTimestamp = link.state.timestamp;
        }
        // Same test as in maybeFlush, but measured up to the newest scan, and rechecked after
        // every pop as the buffer shrinks.
        boolean largeEnough = (tailTimestamp - lastAcceptedTimestamp >=
                owner.factorySetup.count()) ||
                (pendingStates.size() >= owner.factorySetup.getScanMax());
        largeEnough = largeEnough || immediate;
        if (!largeEnough) {
            return false;
        }
        monitor.setReferences(getState(), link.state.timestamp, link.state.link);
        if (hasHistory()) {
            owner.searchPath(now, this, monitor, link.state.timestamp, link.slot.getID());
        } else {
            RoutePoint point = new RoutePoint
                    (link.state.timestamp, link.slot.getID(), link.mapPoint);
            point.setAsJump();
            owner.confirmPoint(now, point, this, ctx);
        }
        lastSlot2 = link.depth;

        // Clearing the new head's previous links detaches it from the node just written, whose
        // capsule is recycled below.
        headNode = link.successor; // Advance to successor
        if (headNode != null) {
            headNode.state.clearPreviousLinks();
        }
        // The oldest capsule is recycled only after its node's slot, depth and timestamp have been
        // read above.
        ScanDataCapsule oldest = (ScanDataCapsule) pendingStates.removeFirst();
        oldest.recycle(monitor);
        return true;
    }

    /**
     * Update route, based on given list of input scans. <P> Start from the
     * beginning and check if start does not give us better alternative than the
     * END of the current route. In other: connect start and end .. then build
     * the whole thing.
     */
    public void updateProbabilities(long now, RouteWorkspace ctx) {
        RouteMonitor monitor = (RouteMonitor) ctx;
        monitor.onFlush();
        monitor.updateRouteCounter.updateValue(1);
        monitor.inputScanHistogram.add(pendingStates.size(), 1.0);
        // Seeds the first capsule. Without history its cumulative probabilities are reset; with
        // history each node's score is its cost times the transition weight from the route's last
        // slot over the elapsed seconds.
        ScanDataCapsule head = (ScanDataCapsule) pendingStates.getFirst();
        // Initialize probabilities based on starting point and apriori data
        if (!hasHistory()) {
            head.resetCumulativeProbabilities();
            head.reportError("initProbabilitites", true, false);
        } else {
            ScanDataCapsule last = head;
            // For example, a head stamped 3000 after the last route point gives 3.0 seconds.
            double deltaSeconds = (last.timestamp - getLastRoutePointTimestamp()) / 1000.0;
            Iterator iter = last.iterator();
            double sumProbabilities = 0.0;
            while (iter.hasNext()) {
                final SearchNode link = (SearchNode) iter.next();
                double weight = link.computeCost(
                        now, getSlot(), lastSlot2, deltaSeconds,
                        monitor, typicalSpeedCmPerSec, maxSpeedCmPerSec);
                monitor.pathWeightHistogram.add((int) (weight * 100), 1.0);
                // heuristic holds the node's running score, which here is the transition weight
                // times the node's cost.
                link.heuristic = weight * link.cost;
                sumProbabilities += link.heuristic;
            }
            last.scaleCumulativeProbabilities(sumProbabilities);
        }
        // Propagate forward
        Iterator iter = pendingStates.iterator();
        ScanDataCapsule last = null;
        SearchNode bestEndpoint = null;
        while (iter.hasNext()) {
            ScanDataCapsule prev = last;
            last = (ScanDataCapsule) iter.next();
            // The first capsule is already seeded, so the loop pairs each later capsule with the
            // capsule before it.
            if (prev == null) {
                continue;
            }
            double deltaTime = (last.timestamp - prev.timestamp) / 1000.0;
            double sumProbabilities = 0.0;
            Iterator iter2 = last.iterator();
            while (iter2.hasNext()) { // For all current slots
                final SearchNode target = (SearchNode) iter2.next();
                double bestCumulativeProbability
                        = Double.NEGATIVE_INFINITY;
                SearchNode predecessor = null;
                Iterator iter3 = prev.iterator();
                while (iter3.hasNext()) {     // for all previous slots
                    SearchNode source = (SearchNode) iter3.next();
                    if (source == null) {
                        continue;
                    }
                    double weight = source.heuristic;
                    double forwardWeight = target.computeCost
                            (now, source.slot, source.depth,
                                    deltaTime, monitor,
                                    typicalSpeedCmPerSec,
                                    maxSpeedCmPerSec);

                    monitor.pathWeightHistogram.add
                            ((int) (forwardWeight * 100), 1.0);
                    // A candidate's score is the source's score times the transition weight, and
                    // NaN candidates are ignored.
                    double currentCumulativeProbability
                            = weight * forwardWeight;
                    if (Double.isNaN(currentCumulativeProbability)) {
                        continue;
                    }
                    // We want maximum probability
                    if
                            (bestCumulativeProbability < currentCumulativeProbability) {
                        bestCumulativeProbability = currentCumulativeProbability;
                        predecessor = source;
                    }
                }
                // When no source gives a positive score, the target gets a floor score of 1e-06
                // and no parent, so a back-walk through it stops there.
                if (bestCumulativeProbability > 0.0) {
                    double cumulativeProbability = bestCumulativeProbability * target.cost;
                    sumProbabilities += cumulativeProbability;
                    target.heuristic = cumulativeProbability;
                    target.parent = predecessor;
                } else {
                    target.heuristic = 1e-06;
                    target.parent = null;	// unlink from any forward points
                    sumProbabilities += 1e-06;
                }
            }
            last.scaleCumulativeProbabilities(sumProbabilities);
        }
        // Extract link with maximum cumulativeProbability, start from link and reverse
        last = (ScanDataCapsule) pendingStates.getLast();
        // The best node of the newest capsule starts the back-walk.
        bestEndpoint = last.findMaxCumulativeEntry();
        if (bestEndpoint == null) {
            return; // error: no slots
        }
        monitor.pathWeightCacheHistogram.add
                ((int) (bestEndpoint.heuristic * 100), 1.0);
        // Reverse pointers for easy navigation
        SearchNode node = bestEndpoint;
        SearchNode link = null;
        // Walks parent links backwards, setting each node's successor to the node visited just
        // before it; for example, C->B->A by parent becomes A->B->C by successor, and the loop
        // ends at the node whose parent is null.
        while (true) {
            node.successor = link;
            link = node;
            node = node.parent;
            if (node == null) {
                break;
            }
        }
        headNode = link; // chain to from head to tail
    }



    @Override
    public void reset() {
        // Clears the buffer and marks both speeds as unset with NaN.
        super.reset();
        pendingStates.clear();
        maxSpeedCmPerSec = Double.NaN;
        typicalSpeedCmPerSec = Double.NaN;
    }

} // end of class IncrementalHypothesisRouteTracker
