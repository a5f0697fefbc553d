/*
 * Greedy candidate for one area in one band's spread, holding the current radio count, a score
 * weight and the original estimate. Once fulfilled, either at record time or through setRank,
 * isSkipped reports true, and CoverageSpreader then tracks the node as a neighbor while its
 * capacity is positive. tryAssign sets the capacity to zero when the last score update found such
 * a neighbor, otherwise to the per-location count, and always accepts.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.util.MinScoreSelector;

class SpreadNode implements GreedyCandidate {
    
    public DoubleTriplet capacity;
    /**
     * CoverageSpreader sets this to 1 over the lowest qualifying neighbor score, e.g. a score of
     * 4.0 gives 0.25. The value is left unchanged, 0.0 at first, when no neighbor qualifies.
     */
    public double weight;
    
    BandRequirementEstimate source;
    private boolean fulfilled = false;
    MinScoreSelector
    <Integer> neighborSelector = new MinScoreSelector<>();
    
    public SpreadNode(int key, BandRequirementEstimate source, boolean isFulfilled) {
        this.source = source;
        capacity = source.getNumRadios();
        if (isFulfilled) {
            fulfilled = true;
        }
    }
    
    @Override
    public boolean isSkipped() {
        return this.fulfilled;
    }
    
    @Override
    public boolean tryAssign(GreedyState state, GreedyContext context) {
        if (this.neighborSelector.hasValue()) {
            this.capacity = new DoubleTriplet(0.0);
        }
        else {
            this.capacity = new DoubleTriplet(this.source.getNumRadiosPerLoc());
        }
        // Always accept into the greedy spread solution
        return true;
    }
    
    @Override
    public void setRank(int value) {
        this.fulfilled = true;
    }
    
}
