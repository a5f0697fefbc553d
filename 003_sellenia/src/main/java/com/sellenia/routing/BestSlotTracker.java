/*
 * Sums weights per slot into an array sized by the route index, tracking the slot with the highest
 * running sum and the total of all added weights. reset clears everything before a new round.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositioningProblem;

import java.util.Arrays;

public abstract class BestSlotTracker implements QualityIndicatorSource {
    double[] probabilities;
    int bestIndex = -1;
    double bestValue = 0.0;
    double totalWeight = 0.0;
    protected RouteIndex model;

    public BestSlotTracker(RouteIndex model) {
        this.model = model;
        this.probabilities = new double[model.size()];
    }

    public void reset() {
        bestIndex = -1;
        totalWeight = 0.0;
        bestValue = 0.0;
        Arrays.fill(probabilities, 0.0);
    }

    /**
     * bestIndex stays -1 until some slot's sum exceeds 0, because bestValue starts at 0. Ties keep
     * the earlier slot. A negative x can lower a slot's sum without moving the best index.
     */
    public void accumulate(int slot, double x) {
        double updatedValue = probabilities[slot] + x;
        probabilities[slot] = updatedValue;
        if (updatedValue > bestValue) {
            bestIndex = slot;
            bestValue = updatedValue;
        }
        totalWeight += x;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public PositioningProblem getProblem() {
        return null;
    }
}
