/*
 * Collects weighted hit totals per index over the slots of a discrete topology. A caller resets
 * the accumulator for some number of indices and selects an index and weight with setCurrent. Each
 * Slot then passed to accept adds that weight to the slot's sum and count for the current index.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

public class PropagationAccumulator implements LocationCallback, SlotListener {

   boolean[] visited;
   Marker[] slotMarkers;
   int[][] hitCounts;
   double[][] sums;
   Marker[] pathMarkers;
   Marker[] railMarkers;
   Marker[] zoneMarkers;
   int slotCount;
   int railSlotCount;
   int zoneSlotCount;
   private int currentIndex;
   private double currentWeight;
   int activeCount;

   public PropagationAccumulator(final DiscreteTopology topology) {
      slotCount = topology.getSlotCount();
      railSlotCount = topology.getRailSlotCount();
      zoneSlotCount = topology.getZoneSlotCount();
      // Pre-sizes storage for five indices, and later reset calls grow it when needed.
      ensureCapacity(5);
   }

   public void reset(final int count) {
      activeCount = count;
      ensureCapacity(count);
      // Only the first-touch markers are cleared here, not sums or hitCounts. accumulate
      // overwrites a stale entry the first time its slot is marked again.
      for (int i = 0; i < count; i++) {
         slotMarkers[i].clear();
         visited[i] = true;
      }
   }

   /**
    * Storage only grows, and railMarkers is the length check for every array. A reallocation
    * discards all earlier sums, counts and marks.
    */
   public void ensureCapacity(int totalCount) {
      if (railMarkers == null || railMarkers.length < totalCount) {
         pathMarkers = new Marker[totalCount];
         railMarkers = new Marker[totalCount];
         zoneMarkers = new Marker[totalCount];
         visited = new boolean[totalCount];
         slotMarkers = new Marker[totalCount];
         hitCounts = new int[totalCount][slotCount];
         sums = new double[totalCount][slotCount];
         for (int i = 0; i < totalCount; i++) {
            slotMarkers[i] = new Marker(slotCount);
            pathMarkers[i] = new Marker(slotCount);
            railMarkers[i] = new Marker(railSlotCount);
            zoneMarkers[i] = new Marker(zoneSlotCount);
         }
      }
   }

   /**
    * Example after a reset: two accepts of slot 7 with weight 0.5 at index 0 leave sums 1.0 and
    * hitCounts 2.
    */
   void accumulate(int slotId, int indx, double value) {
      if (!slotMarkers[indx].hasMark(slotId)) {
         slotMarkers[indx].setMark(slotId);
         sums[indx][slotId] = value;
         hitCounts[indx][slotId] = 1;
      } else {
         sums[indx][slotId] += value;
         hitCounts[indx][slotId]++;
      }
   }

   public void setCurrent(int currentIndex, double currentWeight) {
      this.currentIndex = currentIndex;
      this.currentWeight = currentWeight;
   }

   public void accept(Slot slot) {
      accumulate(slot.getID(), currentIndex, currentWeight);
   }

}
