/*
 * Advances a rail location by a random step. It picks a neighbour slot on the current channel's
 * search grid, scales that slot's offset by dice, and may switch channel. It then walks the
 * distance through nodes, either reflecting at a node end or entering a randomly chosen connected
 * node. The location object is changed in place and returned. A static Average records how many
 * node ends each step crossed.
 */
package com.sellenia.routing;

import com.sellenia.math.series.Average;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Moves a location along the topology, reflecting the movement at the ends of
 * the current node when no continuation is chosen.
 */
public class RandomWalkMover extends AbstractSlotDistributor {

    /**
     * Static, so every mover instance feeds the same running average of crossings.
     */
    private final static Average averager = new Average();

    private final boolean allowReverse = false;
    private final double moveThreshold = 0.2;
    
    public RandomWalkMover(DiscreteTopology topo, SlotStore store, 
            SearchGrid[] channels, ObjectIndex proposer) {
        super(topo, store, channels, proposer);
    }

    
    @Override
    public PathNode applyScaled(PathNode location, double dice, 
            BeliefSearchState plausibility) {
        RailLocation state = (RailLocation)location;
        SearchGrid track = channels[location.getOffset()];
        int positionId = state.x;
        int movePos = state.y;
        short moveId = state.slotIndex;
        // With probability 0.2 the current slot index is dropped to −1 before a neighbour is
        // drawn.
        if (plausibility.nextDouble() < this.moveThreshold) {
            moveId = -1;
        }
        short plannedId = track.randomNeighbor(moveId, 
                plausibility);
        int plannedDistance = track.getXOffsetClamped(plannedId);
        // Example: plannedDistance 10 and dice 0.55 give 5.5, truncated to a moveDistance of 5.
        int moveDistance = (int)(plannedDistance * dice);
        byte newChannelId = this.sampleBucket(plausibility);
        boolean switchedChannel = newChannelId != location.getOffset();

        // A channel switch shrinks the step further by a random factor drawn from plausibility.
        if (switchedChannel) {
            moveDistance = (int)(moveDistance * plausibility.nextDouble());
        }

        NodeStore nodeCounter = stateProvider.get(positionId);

        int remainder = moveDistance;
        int prevRemainder = remainder;
        // Number of times the end of a node was crossed or reflected
        int totalCrossings = 0;
        
        // Each pass either finishes inside the current node or uses up the distance to a node end
        // and carries the rest over, until nothing is left.
        while (remainder != 0) {
            if (Math.abs(remainder) > Math.abs(prevRemainder)) {
                System.err.println("Distance increased from " + prevRemainder + " to " + remainder + " during moving?");
            }
            prevRemainder = remainder;
            // Example: node count 10, movePos 7 and remainder 5 give 7+5 ≥ 10, so the remainder
            // becomes 5−(10−7) = 2, carried past the end.
            if (movePos + remainder >= nodeCounter.getCount()) {
                // Past the end of the node
                remainder -= nodeCounter.getCount() - movePos;
                Move[] vermicular = nodeCounter.getSlotsFor(Direction.FORWARD);
                int stepSuccessIndex = 0;
                if (vermicular.length > 0) {
                    stepSuccessIndex = plausibility.nextIntBelow(vermicular.length + 1);
                }
                
                // The draw spans one value past the last move, and drawing that value means no
                // continuation. The walk then reflects: it stays at the last position, and both
                // remainder and plannedDistance change sign.
                if (vermicular == null || stepSuccessIndex == vermicular.length) {
                    totalCrossings++;
                    movePos = nodeCounter.getCount() - 1;
                    plannedDistance = -plannedDistance;
                    remainder = -remainder;
                }
                else {
                    totalCrossings += vermicular.length - 1;
                    // Move.distance serves as the key of the next node. Entering at its far end
                    // (FORWARD) reverses the direction of travel, while entering at its start
                    // keeps it.
                    Move c = vermicular[stepSuccessIndex];
                    nodeCounter = stateProvider.get(c.distance);
                    if (c.direction == Direction.FORWARD) {
                        movePos = nodeCounter.getCount() - 1;
                        plannedDistance = -plannedDistance;
                        remainder = -remainder;
                    }
                    else {
                        movePos = 0;
                    }
                }
            }
            else if (movePos + remainder < 0) {
                // Past the start of the node
                remainder += movePos;
                // Mirror of the forward case at the node start. remainder has already been reduced
                // by movePos, and BACKWARD moves decide where the walk continues.
                Move[] vermicular = nodeCounter.getSlotsFor(Direction.BACKWARD);
                int stepSuccessIndex = 0;
                if (vermicular.length > 0) {
                    stepSuccessIndex = plausibility.nextIntBelow(vermicular.length + 1);
                }
                if (vermicular == null || stepSuccessIndex == vermicular.length) {
                    totalCrossings++;
                    plannedDistance = -plannedDistance;
                    movePos = 0;
                    remainder = -remainder;
                }
                else {
                    totalCrossings += vermicular.length - 1;
                    Move c = vermicular[stepSuccessIndex];
                    nodeCounter = stateProvider.get(c.distance);
                    if (c.direction == Direction.FORWARD) {
                        movePos = nodeCounter.getCount() - 1;
                    }
                    else {
                        movePos = 0;
                        plannedDistance = -plannedDistance;
                        remainder = -remainder;
                    }
                }
            }
            else {
                movePos += remainder;
                remainder = 0;
            }
        }
        averager.update(totalCrossings);

        // Clamps the final position into 0 to count−1 of the node the walk ended on.
        if (movePos < 0) {
            movePos = 0;
        }
        else if (movePos >= nodeCounter.getCount()) {
            movePos = nodeCounter.getCount() - 1;
        }
        if (switchedChannel) {
            // Slot index is invalid after a channel switch
            state.slotIndex = -1;
            state.setOffset(newChannelId);
        }
        else {
            // The possibly sign-flipped plannedDistance is used here, so a reflection shows up in
            // the stored slot index.
            state.slotIndex = track.indexAtScaled(plannedId, (short)plannedDistance);
        }
        // x takes the final node's getSize value, which the next call passes to stateProvider.get
        // as the node key; y is the position inside it.
        state.x = nodeCounter.getSize();
        state.y = movePos;

        return location;
    }

}
