/*
 * Outcome of comparing two requirement counts: the chosen triplet and the side that supplied it.
 * The no-argument form means no selection, with a NaN value and side NONE; hasSelection is false
 * only for NONE.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

class SelectionResult {
    private final DoubleTriplet value;
    private final SelectionSide higherSide;

    public SelectionResult(DoubleTriplet value, SelectionSide higherSide) {
        this.value = value;
        this.higherSide = higherSide;
    }

    public SelectionResult() {
        this.value = DoubleTriplet.NaN;
        this.higherSide = SelectionSide.NONE;
    }

    public boolean hasSelection() {
        return !SelectionSide.NONE.equals(higherSide);
    }
    
    public SelectionSide getHigherSide() {
        return higherSide;
    }

    @Override
    public String toString() {
        return "SelectionResult [value=" + value + ", higherRequirement=" + higherSide + "]";
    }
}
