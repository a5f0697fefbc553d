package com.sellenia.math.radio.threed;

/**
 * Collects what one propagation path crosses (walls, floors) and whether absorption by them is
 * counted.
 */
public interface PropagationWorkspace {

    /** Counts a crossed wall of the given type with its absorption. */
    void incCrossedWallCount(double type, double absorption);

    /** Counts a crossed floor of the given type with its absorption and crossing probability. */
    void incCrossedFloorCount(long type, double absorption, double cutProbability);

    /** Clears the counts; with <code>reset</code> also enables wall and floor absorption again. */
    void reset(boolean reset);

    int getCrossedWallOrFloorCount();

    boolean isWallAbsorbtionEnabled();

    boolean isFloorAbsorbtionEnabled();

    /** Records that the path met a wall whose cut length exceeded its maximum. */
    void markMaxCutExceeded();

    boolean isMaxCutExceeded();
}
