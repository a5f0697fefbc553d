/*
 * Holds a route as parallel arrays of slots and their costs, plus a validity flag and a rank.
 * Routes sort by their final cost, lowest first.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public class SlotRoute implements Comparable {

   public final Slot[] slots;
   public final int[] costs;
   public boolean valid;
   public int rank;

   public SlotRoute(final Slot[] slots, final int[] costs, boolean valid,
         int rank) {
      this.slots = slots;
      this.costs = costs;
      this.valid = valid;
      this.rank = rank;
   }

   public int compareTo(final Object o) {
      return lastCost() - ((SlotRoute) o).lastCost();
   }

   public Slot lastSlot() {
      // Assumes a non-empty route, since an empty array throws ArrayIndexOutOfBoundsException.
      return slots[slots.length - 1];
   }

   public int lastCost() {
      return costs[costs.length - 1];
   }

   public Slot slotAt(int i) {
      return slots[i];
   }

   public int costAt(int i) {
      return costs[i];
   }

   public int length() {
      return slots.length;
   }

}
