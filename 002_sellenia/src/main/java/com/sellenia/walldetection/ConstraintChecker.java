package com.sellenia.walldetection;

/**
 * Accumulates the metadata of the edges or nodes of a candidate solution, tells whether the
 * candidate breaks a constraint and orders candidates by their cost.
 */
public interface ConstraintChecker<MetaData, Cost> extends Comparable<ConstraintChecker<MetaData, Cost>> {

    /**
     * Adds one element to the candidate.
     */
    void add(MetaData metaData);

    /**
     * Same as {@link #add(Object)}.
     */
    default void accept(MetaData metaData) {
        add(metaData);
    }

    /**
     * @return true when the elements added so far break the constraint
     */
    boolean isViolated();

    /**
     * @return the cost of the elements added so far
     */
    Cost getCost();
}
