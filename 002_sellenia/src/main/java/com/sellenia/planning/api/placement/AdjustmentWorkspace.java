package com.sellenia.planning.api.placement;

/**
 * The state of one placement adjustment, created by {@link ApPlacementAdjuster#createWorkspace()}.
 *
 * @param <AdjustmentTarget> the id of the placed objects
 */
public interface AdjustmentWorkspace<AdjustmentTarget> {

    /**
     * Clears the state so the workspace can be used for another adjustment.
     */
    void reset();
}
