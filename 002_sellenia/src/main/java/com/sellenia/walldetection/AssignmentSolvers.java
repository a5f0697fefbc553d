/*
 * Static entry point that builds a fresh solver for each call and returns the slot index chosen
 * for each set, or null when some set fits no slot.
 */
package com.sellenia.walldetection;

import com.sellenia.shared.collections.IntList;

import java.util.List;

/**
 * Entry point for assigning sets to slots.
 *
 * @see AssignmentSolver
 */
public abstract class AssignmentSolvers {

    public static <T extends IntList, U extends IntList> int[] solve(List<T> sets, List<U> setWeights,
                                                                     IntList slotPositions,
                                                                     IntList fixedPositions) {

        return new AssignmentSolver<T, U>(sets, setWeights, slotPositions, fixedPositions).solve();
    }
}
