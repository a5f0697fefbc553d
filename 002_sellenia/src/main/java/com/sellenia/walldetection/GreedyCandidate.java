package com.sellenia.walldetection;

public interface GreedyCandidate {
    /**
     * A skipped candidate gets neither tryAssign() nor setRank().
     */
    boolean isSkipped();

    /**
     * Try to assign the object.
     *
     * @return true if the assignment succeeded
     */
    boolean tryAssign(GreedyState state, GreedyContext evaluator);

    /**
     * This is called on successful assignment with the rank of the assignment
     * (0 being the first).
     */
    void setRank(int rank);
}
