package com.sellenia.routing;

/**
 * Calculation state of one positioning run: advanced by time steps while measurements are
 * processed, and cleared when the run is complete.
 */
public interface CalculationState {

    /** Advances the state by one time step covering the given time sum. */
    void onStep(int commonTimeSum);

    /** Ends the run and clears what it collected, so the next run starts empty. */
    void onComplete();
}
