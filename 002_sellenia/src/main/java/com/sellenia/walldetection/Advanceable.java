package com.sellenia.walldetection;

/**
 * Work done in steps.
 */
public interface Advanceable {

    /**
     * Does the next step.
     *
     * @return true while there are steps left
     */
    boolean advance();
}
