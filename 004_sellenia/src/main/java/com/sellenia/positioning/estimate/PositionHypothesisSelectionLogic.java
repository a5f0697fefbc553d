package com.sellenia.positioning.estimate;

/**
 * Chooses one hypothesis among those the engine produced for a target.
 */
public interface PositionHypothesisSelectionLogic {

    /** Name of the logic. */
    String getName();

    /**
     * Selects one of the hypotheses, or null when there is none to select.
     *
     * @param hypotheses the candidates, may be null
     * @param timeNow current time in milliseconds
     */
    PositionHypothesis selectHypothesis(PositionHypothesis[] hypotheses, long timeNow);

    /** Forgets the state kept from earlier selections. */
    void reset();
}
