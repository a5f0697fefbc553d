/*
 * Buffers position scans for one target. When a batch closes, it picks the most likely slot
 * sequence across the scans with a max-product pass: each hypothesis keeps only its best
 * predecessor, scored as the predecessor's normalized weight times a speed-based Gaussian weight
 * of the shortest path between their slots over the elapsed time. The winning chain is walked back
 * and attached to the target's current state by a path search or a jump, and each consecutive pair
 * is handed to searchPathBetween. The working arrays slots and slotsCopy live on the shared
 * RouteManagerMonitor and are rebuilt on every flush.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Tracks hypotheses for one user/target.
 */
public class RouteHypothesisTracker extends TargetRouteState implements TargetRouteContext {

  /**
   * A batch closes once a scan arrives at least this many milliseconds after batchStart.
   */
  int maxGapMillis = 60000;
  /**
   * A batch also closes when exactly this many scans are pending.
   */
  int maxBatchSize = 12;
  List pendingScans = new ArrayList();
  /**
   * Timestamp the gap is measured from. It is set by the first scan after a reset, moved by
   * update, cleared by reset, and never touched by flushBatch.
   */
  Long batchStart = null;
  int passCount = 0;
  private double maxSpeedCmPerSec;
  private double typicalSpeedCmPerSec;
  /**
   * Speeds read from the movement profile at construction, kept so reset can restore the working
   * values.
   */
  private final double profileMaxSpeedCmPerSec;
  private final double profileTypicalSpeedCmPerSec;

  final HypothesisRouteManager engine;

  public RouteHypothesisTracker(HypothesisRouteManager owner, int gapMillis, int batchSize, int pc, TargetObjectInfo targetInfo) {
    super(targetInfo);

    engine = owner;
    maxGapMillis = gapMillis;
    maxBatchSize = batchSize;
    passCount = pc;

    // The profile values are multiplied by 100 before being stored in the CmPerSec fields.
    maxSpeedCmPerSec = (100.0 * owner.setup.lookup(targetInfo.getMovementProfile()));
    typicalSpeedCmPerSec = (100.0 * owner.setup.deviation(targetInfo.getMovementProfile()));
    profileMaxSpeedCmPerSec = maxSpeedCmPerSec;
    profileTypicalSpeedCmPerSec = typicalSpeedCmPerSec;

    if (engine.debugOutputPool != null) {
      System.err.println("maxSpeedCmPerSec:" + maxSpeedCmPerSec);
      System.err.println("typicalSpeedCmPerSec:" + typicalSpeedCmPerSec);
    }
  }

  @Override
  public boolean hasNonConfirmedData() {
    return !pendingScans.isEmpty();
  }

  /**
   * Adds a scan to be processed.
   */
  public void addScan(RouteInputScanData scan, RouteWorkspace ctx) {
    pendingScans.add(scan);

    if (batchStart == null) {
      batchStart = scan.getTimestamp();
    }

    // Example: with batchStart 10000 and maxGapMillis 60000, a scan stamped 70000 or later closes
    // the batch; with maxBatchSize 12, the twelfth pending scan closes it whatever its time. The
    // size test is an equality, and flushBatch clears the list, so it fires once per batch.
    if (scan.getTimestamp() - batchStart >= maxGapMillis || pendingScans.size() == maxBatchSize) {
      flushBatch(scan.getTargetId(), ctx);
    }
  }

  public void flushBatch(long targetId, RouteWorkspace ctx) {
    RouteManagerMonitor context = (RouteManagerMonitor)ctx;
    context.clearSlots();
    context.routeCounter.updateValue(1);
    // Statistics are recorded before the empty check, so an empty flush still counts as a route
    // and adds a zero-size sample.
    context.filteredHistogram.add(pendingScans.size(), 1.0);

    if (pendingScans.size() == 0)
      return;

    RouteInputScanData headScan = (RouteInputScanData)pendingScans.get(0);
    long startTime = ((RouteInputScanData)pendingScans.get(0)).getTimestamp();
    int bestSlotIndex = -1;
    int bestSlotId = -1;
    double bestProbability = -1.0;

    double probabilitySum = 0.0;
    // init the first slots
    List hypotheses = headScan.getAllPositionHypothesis();
    // The array has at least three cells. Cells past the hypothesis count, and cells of skipped
    // hypotheses, stay null; the later loops skip nulls.
    context.slots = new MapPointPathNode[Math.max(3, hypotheses.size())];
    context.scanHistogram.add(hypotheses.size(), 1.0);

    for (int m = 0; m < hypotheses.size(); m++) {
      PositionHypothesis posEstimate = (PositionHypothesis)hypotheses.get(m);

      if (posEstimate.meetsQualityRequirements()) {

        Slot slot = engine.slotFinder.slotFor(posEstimate.getMapPoint(), context.scanMonitor);

        // A hypothesis without a slot leaves its cell null and adds nothing to probabilitySum.
        if (slot == null) {
          HypothesisRouteManager.LOG.warn("Could not find slot for hypo: " + posEstimate);
          continue;
        }
        double probability = posEstimate.getProbability();
        probabilitySum += probability;
        context.slots[m] = engine.createBatch(context);
        context.slots[m].set(posEstimate.getMapPoint(), slot, probability, startTime, null);
        // The best seed is chosen on raw probability with a strict comparison, so ties keep the
        // earliest hypothesis.
        if (bestProbability < probability) {
          bestProbability = probability;
          bestSlotIndex = m;
          bestSlotId = slot.getID();
        }
      } else {
        context.slots[m] = null;
      }
    }

    // normalize points on first probability
    for (int i = 0; i < context.slots.length; i++) {
      // Turns the seeds into a distribution: probabilities 0.2 and 0.6 become 0.25 and 0.75. If
      // every seed was rejected, the sum is 0 and nothing is divided.
      if (probabilitySum > 0.0 && context.slots[i] != null) {
        context.slots[i].cost /= probabilitySum;
      }
    }

    // had only one scan? -> track only this one estimate
    if (pendingScans.size() == 1) {
      // A single scan needs no sequence search. With history, the best slot is reached by a path
      // search; otherwise it is confirmed as a jump, which casts the hypothesis to
      // MapPointHypothesis.
      if (bestSlotIndex >= 0) {
        if (this.hasHistory()) {
          context.setReferences(getState(), headScan.getTimestamp(), headScan.getUserReference());
          engine.searchPath(targetId, this, ctx, startTime, bestSlotId);
        } else {
          MapPointHypothesis hypo = (MapPointHypothesis)hypotheses.get(bestSlotIndex);
          RoutePoint pt = new RoutePoint(startTime, bestSlotId, hypo.getMapPoint());
          pt.setAsJump();
          engine.confirmPoint(targetId, pt, this, ctx);
        }
      }
      pendingScans.clear();
      context.flushPending();
      return;
    }

    // MLE for slot sequences
    for (int scanIndex = 1; scanIndex < pendingScans.size(); scanIndex++) {
      // A fresh array for each scan, sized like the seed array; each pass reads the previous
      // pass's nodes from slots and writes into slotsCopy.
      context.slotsCopy = new MapPointPathNode[Math.max(3, ((RouteInputScanData)pendingScans.get(scanIndex)).getAllPositionHypothesis().size())];
      RouteInputScanData scan = (RouteInputScanData)pendingScans.get(scanIndex);
      long time = scan.getTimestamp();
      // Elapsed time between this scan and the previous one, in seconds.
      double dt = (time - ((RouteInputScanData)pendingScans.get(scanIndex - 1)).getTimestamp()) / 1000.0;

      double weightSum = 0.0;
      List hypotheses2 = scan.getAllPositionHypothesis();
      context.scanHistogram.add(hypotheses2.size(), 1.0);

      for (int n = 0; n < hypotheses2.size(); n++) {
        PositionHypothesis posEstimate2 = (PositionHypothesis)hypotheses2.get(n);

        if (posEstimate2.meetsQualityRequirements()) {

          Slot slot2 = engine.slotFinder.slotFor(posEstimate2.getMapPoint(), context.scanMonitor);

          if (slot2 == null) {
            HypothesisRouteManager.LOG.warn("Could not find slot for hypo: " + posEstimate2);
            continue;
          }

          double max = Double.NEGATIVE_INFINITY;
          MapPointPathNode selected = null;

          for (int k = 0; k < context.slots.length; k++) {

            MapPointPathNode state = context.slots[k];

            if (state == null)
              continue;

            int slotId = state.getSlot().getID();

            double cost = context.slots[k].cost;
            double dt2 = 1.0;
            double pathLength = 0.0;
            if (slotId != slot2.getID()) {
              // For distinct slots, the shortest route is looked up into childMonitor. When that
              // monitor is not enabled, the transition keeps a weight of 0.000001, so it is
              // heavily penalised but not excluded.
              context.getRouteNetwork().setThreshold(engine.setup.valueAt(targetId));
              engine.shortestPathCache.setSlot(slot2.getID(), slotId, false, context.childMonitor);
              dt2 = 0.000001;
              pathLength = 0.0;
              if (context.childMonitor.isEnabled()) {
                pathLength = context.childMonitor.getWeight();
                dt2 = AbstractRouteManager.gaussianWeight(dt, pathLength, typicalSpeedCmPerSec, maxSpeedCmPerSec);
              }
            } else {
              // Staying in the same slot is weighted as a zero-length move over dt.
              dt2 = AbstractRouteManager.gaussianWeight(dt, 0.0, typicalSpeedCmPerSec, maxSpeedCmPerSec);
            }
            double candidate = cost * dt2;
            if (Double.isNaN(candidate))
              continue;

            // Strict comparison: among equal candidates the first predecessor is kept; NaN
            // candidates were already skipped.
            if (max >= candidate)
              continue;

            max = candidate;
            selected = context.slots[k];
          }

          // use only slots with valid predecessor
          if (max > 0.0) {
            // A hypothesis is kept only if some predecessor gave a positive score. Its weight is
            // that score times its own probability, e.g. 0.5 × 0.4 = 0.2, and the chosen
            // predecessor is linked for backtracking.
            double value = max * posEstimate2.getProbability();
            weightSum += value;

            context.slotsCopy[n] = engine.createBatch(context);
            context.slotsCopy[n].set(posEstimate2.getMapPoint(), engine.topology.getSlot(slot2.getID()), value, time, selected);
          } else {
            context.slotsCopy[n] = null;
          }
        }
      }
      // normalize probability for the next pass
      for (int n = 0; n < context.slotsCopy.length; n++) {
        // Normalising on each pass keeps the weights from shrinking toward zero over long batches.
        if (weightSum > 0.0 && context.slotsCopy[n] != null) {
          context.slotsCopy[n].cost /= weightSum;
        }
      }
      // prepare next pass
      context.slots = context.slotsCopy;
    }

    // find slot with best probability in list of next nodes
    double max = Double.NEGATIVE_INFINITY;
    // Picks the highest-weight node of the last pass; ties keep the lowest index.
    int mle = -1;
    for (int n = 0; n < context.slotsCopy.length; n++) {
      if (context.slotsCopy[n] != null) {
        double estimate = context.slotsCopy[n].getCost();
        if (max < estimate) {
          max = estimate;
          mle = n;
        }
      }
    }

    // no valid estimate can be found?
    if (mle < 0) {
      // If every hypothesis of the last pass was dropped, the whole batch is discarded without
      // confirming anything.
      pendingScans.clear();
      context.flushPending();
      return;
    }

    // order: schedule from first (oldest) to last
    LinkedList linkedList = new LinkedList();
    // Each node links to the node it chose from the previous pass, and first-pass nodes have no
    // predecessor. The chain therefore holds one node per pending scan, oldest first after
    // addFirst.
    MapPointPathNode state = context.slotsCopy[mle];
    do {
      linkedList.addFirst(state);
      state = state.predecessor;
    } while (state != null);

    context.setReferences(getState(), headScan.getTimestamp(), headScan.getUserReference());
    // The start of the chain is attached to the current state via searchPath when history exists;
    // otherwise it is confirmed as a jump at the head scan's time.
    if (this.hasHistory()) {
      // connect to current state, if any
      engine.searchPath(targetId, this, ctx, headScan.getTimestamp(), ((MapPointPathNode)linkedList.getFirst()).slot.getID());
    } else {
      // no current state means jump into
      MapPointPathNode node = (MapPointPathNode)linkedList.getFirst();
      RoutePoint pt = new RoutePoint(headScan.getTimestamp(), node.slot.getID(), node.mapPoint);
      pt.setAsJump();
      engine.confirmPoint(targetId, pt, this, ctx);
    }

    // Starts at 1 because the first node was handled above. The node at chain position i belongs
    // to pendingScans entry i, whose user reference is attached to the search.
    int userRefIndex = 1;
    MapPointPathNode prevState = null;
    LinkedList list2 = linkedList;
    for (Iterator iter = list2.iterator(); iter.hasNext();) {

      state = (MapPointPathNode)iter.next();

      if (prevState == null) {
        prevState = state;
        continue;
      }

      // queue search
      RouteManagerMonitor scs = context;
      scs.setReferences(getState(), state.context, ((RouteInputScanData)pendingScans.get(userRefIndex)).getUserReference());

      // Each consecutive pair in the chain is connected using the two nodes' stored context values
      // and slot IDs.
      engine.searchPathBetween(targetId, this, ctx, prevState.context, prevState.slot.getID(), state.context, state.slot.getID());

      prevState = state;
      userRefIndex++;
    }

    // finished
    pendingScans.clear();
    context.flushPending();
  }

  @Override
  public void update(long time, Slot lastSlot, Object ref) {
    super.update(time, lastSlot, ref);
    // Moves the gap origin to the time of the latest state update, so the next batch's gap is
    // measured from it.
    batchStart = time;
  }

  @Override
  public void reset() {
    // Drops unflushed scans, clears the gap origin, zeroes passCount and restores the speeds read
    // from the profile.
    super.reset();

    pendingScans.clear();
    batchStart = null;
    passCount = 0;
    maxSpeedCmPerSec = profileMaxSpeedCmPerSec;
    typicalSpeedCmPerSec = profileTypicalSpeedCmPerSec;
  }

}
