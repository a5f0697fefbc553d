/*
 * Sums step distances along a slot walk and returns true while the sum is below threshold, so the
 * walk continues. Once the sum reaches threshold, it records the stopping point into the target
 * buffer and returns false, which ends the walk.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotWalkCallback implements TransitionRule {
   double accumulated;
   final double threshold;
   final SlotRecordBuffer target;
   final BeliefSearchState scan;
   final int offset;
   final RailMoveSearch owner;

   SlotWalkCallback(RailMoveSearch owner, double threshold, SlotRecordBuffer target,
         BeliefSearchState scan, int offset) {
      this.owner = owner;
      this.threshold = threshold;
      this.target = target;
      this.scan = scan;
      this.offset = offset;
      this.accumulated = 0.0;
   }

   @Override
   public boolean isAllowedTransition(Slot slot, Slot next, int steps, double distance) {
      this.accumulated += distance;
      if (this.accumulated >= this.threshold) {
         // At the end of a walk with no next slot, the current slot is added directly. Otherwise
         // the edge is handed to rangeModel at position offset + steps.
         if (next == null) {
            this.target.add(slot, null, 0, steps, this.scan, -1);
         } else {
            int i = this.offset + steps;
            // a negative offset walks the edge in the opposite direction
            if (i < 0) {
               this.owner.rangeModel.addSegment(next.getID(), slot.getID(), -i, new
                     SlotEdgeVisitor(this), this.target.model);
            } else {
               this.owner.rangeModel.addSegment(slot.getID(), next.getID(), i, new SlotEdgeTracker(
                     this), this.target.model);
            }
            // If the target still holds no records after the edge was added, both edge endpoints
            // are added as a node pair instead.
            if (this.target.count == 0) {
               this.owner.rangeModel.addNode(slot.getID(), next.getID(), new
                     PairSlotCollector(this), this.target.model);
            }
         }
         return false;
      }
      return true;
   }
}
