/*
 * Walks slot transitions while summing their weights, and once the running sum reaches the
 * threshold it records the stopping point and halts the walk. A null next slot is stored straight
 * into the target buffer. Otherwise a segment is registered with the owner's world, oriented by
 * the sign of offset plus step, and a node is added as well when the buffer is still empty.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class CutoffSlotVisitor implements TransitionRule {
    double accumulated;
    final double threshold;
    final SlotRecordBuffer target;
    final BeliefSearchState context;
    final int offset;
    final ZoneTransition owner;

    CutoffSlotVisitor(ZoneTransition owner, double threshold, SlotRecordBuffer target, BeliefSearchState context, int offset) {
        this.owner = owner;
        this.threshold = threshold;
        this.target = target;
        this.context = context;
        this.offset = offset;
        this.accumulated = 0.0D;
    }

    @Override
    public boolean isAllowedTransition(Slot slot, Slot next, int step, double weight) {
        // The sum is never reset, so one instance serves one walk; e.g. threshold 1.0 with weights
        // 0.4 then 0.7 stops on the second call.
        this.accumulated += weight;
        if(this.accumulated >= this.threshold) {
            if(next == null) {
                this.target.add(slot, (Slot)null, 0, step, this.context, -1);
            } else {
                int shifted = this.offset + step;
                // A negative shift swaps the slot order and passes its magnitude, so a shift of -3
                // adds next to slot with 3.
                if(shifted < 0) {
                    this.owner.world.addSegment(next.getID(), slot.getID(), -shifted, new RailSlotListener(this), this.target.model);
                } else {
                    this.owner.world.addSegment(slot.getID(), next.getID(), shifted, new ZoneSlotListener(this), this.target.model);
                }

                if(this.target.count == 0) {
                    this.owner.world.addNode(slot.getID(), next.getID(), new LinkSlotListener(this), this.target.model);
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
