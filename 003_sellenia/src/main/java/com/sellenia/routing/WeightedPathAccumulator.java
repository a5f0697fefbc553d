package com.sellenia.routing;

import com.sellenia.math.series.Average;

/**
 * Accumulates weighted propagation model contributions and weighted point coordinates.
 */
class WeightedPathAccumulator {

    /**
     * The totals are kept in parallel, and each point adds its weight to every sum.
     */
    Average average;
    double weightedLinkSum;
    double sumX = 0;
    double sumY = 0;
    SlotQuantityModel routeState;
    double totalWeight;

    public WeightedPathAccumulator(final SlotQuantityModel model) {
        this.average = new Average();
        // The given model is changed in place by every accumulate call.
        this.routeState = model;
        this.totalWeight = 0;
    }

    /**
     * Adds a weighted contribution.
     *
     * @param segment        the model to add
     * @param iteration      the iteration number
     * @param taggedMapPoint the point whose coordinates are accumulated
     * @param weight         the weight of the contribution
     */
    public void accumulate(
            SlotQuantityModel segment,
            int iteration,
            TaggedMapPoint taggedMapPoint,
            double weight) {
        this.routeState.mergeFrom(segment, weight);
        this.average.update(iteration, weight);
        this.sumX += taggedMapPoint.getX() * weight;
        this.sumY += taggedMapPoint.getY() * weight;
        this.weightedLinkSum += segment.getTotalWeight() * weight;
        this.totalWeight += weight;
    }

    /**
     * @return the weighted mean of the accumulated x coordinates
     */
    public double getMeanX() {
        return sumX / this.totalWeight;
    }

    public double getMeanY() {
        return sumY / this.totalWeight;
    }
}
