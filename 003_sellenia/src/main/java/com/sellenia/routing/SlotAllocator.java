/*
 * Fills a belief search state with route node states, one window position at a time, until
 * routeTrailLength weight has been placed or the positions run out. For each position the
 * SlotStore reports the zone's slot count. In generation mode, a zone with no more slots than the
 * per-zone quota totalSamples gets one state of weight 1 per slot. Otherwise slots are sampled at
 * a fixed stride of zoneSlotCount / totalSamples from a random start. Each state copies the slot's
 * zone location ids and tabu cost, and computeIndex returns the total weight created.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

public abstract class SlotAllocator extends AbstractRouteSearch {
   private final SlotStore layout;
   protected final SearchGrid[] rules;
   protected final DiscreteTopology topology;
   protected final ZoneIndex policy;

   public SlotAllocator(DiscreteTopology topology, SlotStore routenetModel,
         SearchGrid[] routeResult, ZoneIndex model) {
      super();
      this.topology = topology;
      this.layout = routenetModel;
      this.rules = routeResult;
      this.policy = model;
   }

   @Override
   public int computeIndex(int timestamp, int routeLength,
         int routeTrailLength, boolean generation, BeliefSearchState cost) {
      LocationCallback search = ContextAccessors.getRouteSet(cost);
      int size = cost.getWindowSize();
      int trackIndex = 0;
      double beamWidth = 1.0;
      double sampleLimit = 0.0;
      // Per-zone quota: for example, routeTrailLength 100 and a window size of 4 give each zone a
      // target weight of 25.
      double totalSamples = routeTrailLength / (double) size;
      for (int i = 0; i < size && trackIndex < routeTrailLength; i++) {
         // The window position is wrapped by the state and narrowed to a byte for createRoute.
         byte routeIdx = (byte) cost.wrapIndex(i);
         int zoneSlotCount = this.layout.countZone(i, search);
         // few enough slots: take every slot of the zone
         if (generation && totalSamples >= zoneSlotCount) {
            for (int j = 0; j < zoneSlotCount && trackIndex < routeTrailLength; j++) {
               int nodeId = this.layout.countBetween(i, j, search);
               Slot node = this.topology.getSlot(nodeId);
               ZoneLocation context = node.getZoneLocation();
               // A slot without a zone location produces no state.
               if (context != null) {
                  RouteNodeState state = (RouteNodeState) createRoute(timestamp,
                        routeLength, routeIdx, cost);
                  // createRoute may return null, in which case the slot is skipped and nothing is
                  // counted.
                  if (state != null) {
                     state.fromSlotId = context.mapId;
                     state.toSlotId = context.x;
                     state.contextId = context.y;
                     state.segmentIndex = -1;
                     state.setCost(node.getTabu());
                     state.setWeight((short) 1);
                     trackIndex++;
                  }
               }
            }
            continue;
         }
         // otherwise sample slots at a fixed stride from a random start
         double skip = zoneSlotCount / totalSamples;
         for (sampleLimit = cost.nextDouble() * skip; sampleLimit < zoneSlotCount
               && trackIndex < routeTrailLength; sampleLimit += skip) {
            int slotPos = (int) sampleLimit;
            double toNext = slotPos + 1 - sampleLimit;
            int copyCount = 1;
            if (toNext > skip) {
               int skipped = (int) (toNext / skip);
               copyCount += skipped;
               sampleLimit += skip * skipped;
            }
            // Copies per sampled slot are capped at maxSteps.
            if (copyCount > this.maxSteps) {
               copyCount = this.maxSteps;
            }
            int variantId = this.layout.countBetween(i, slotPos, search);
            Slot variant = this.topology.getSlot(variantId);
            ZoneLocation variantContext = variant.getZoneLocation();
            // continue still advances sampleLimit by skip, so this slot's copies are dropped
            // rather than moved to another slot.
            if (variantContext == null) {
               continue;
            }
            int remaining = copyCount;
            int routeType;
            for (; remaining > 0; remaining -= routeType) {
               RouteNodeState route = (RouteNodeState) createRoute(timestamp, routeLength,
                     routeIdx, cost);
               if (route == null) {
                  break;
               }
               route.fromSlotId = variantContext.mapId;
               route.toSlotId = variantContext.x;
               route.contextId = variantContext.y;
               route.segmentIndex = -1;
               route.setCost(variant.getTabu());
               // With a positive threshold, each state carries at most minSteps weight and one
               // slot may yield several states. Otherwise a single state carries all remaining
               // copies. A null route ends this slot's copies early.
               routeType = cost.getThreshold() > 0.0
                     ? Math.min(this.minSteps, remaining) : remaining;
               route.setWeight((short) routeType);
               trackIndex += routeType;
            }
         }
      }
      // The total can pass routeTrailLength by part of the last slot's copies, because the limit
      // is checked only before each sampled slot, not between its copies.
      return trackIndex;
   }
}
