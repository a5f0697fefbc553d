/*
 * Scratch space for slotCount slots: a DoubleLookup of marked values plus parallel arrays holding
 * an index and three scores, all addressed by slot number. reset binds a new QuantityVector and
 * clears the lookup. The index and score arrays keep their old entries until they are overwritten.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;

/**
 * Per-slot cache holding a value lookup, an index and first, second and third
 * scores.
 */
public class SlotScoreTable {
    DoubleLookup lookup;
    QuantityVector vector;

    int[] indices;

    double[] firstScores;
    double[] secondScores;
    double[] thirdScores;

    /**
     * Every array and the lookup are sized by slotCount, so any slot argument must lie in
     * 0..slotCount-1.
     */
    public SlotScoreTable(int scoreDepth, int slotCount) {
        lookup = new DoubleLookup(slotCount);

        indices = new int[slotCount];

        firstScores = new double[slotCount];
        secondScores = new double[slotCount];
        thirdScores = new double[slotCount];
    }

    /**
     * Only the lookup is cleared. Stale scores from the previous vector stay readable through the
     * getters.
     */
    public void reset(QuantityVector vector) {
        this.vector = vector;
        this.lookup.clear();
    }

    public boolean hasMark(int slot) {
        return this.lookup.hasMark(slot);
    }

    public double lookupValue(int slot) {
        return this.lookup.lookupValue(slot);
    }

    public void markAll(double value) {
        this.lookup.markAll(value);
    }

    public void storeValue(int slot, double value) {
        this.lookup.storeValue(slot, value);
    }

    public void setIndex(int slot, int index) {
        indices[slot] = index;
    }

    public void setFirstScore(int slot, double score) {
        firstScores[slot] = score;
    }

    public void setSecondScore(int slot, double score) {
        secondScores[slot] = score;
    }

    public void setThirdScore(int slot, double score) {
        thirdScores[slot] = score;
    }

    public double getSecondScore(int slot) {
        return secondScores[slot];
    }

    public double getThirdScore(int slot) {
        return thirdScores[slot];
    }
}
