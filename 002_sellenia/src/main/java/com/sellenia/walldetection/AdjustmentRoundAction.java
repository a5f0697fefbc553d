/*
 * Barrier action: each time all workers reach the barrier, it runs one adjustment round of the
 * adjuster over the shared placement state.
 */
package com.sellenia.walldetection;

class AdjustmentRoundAction implements Runnable
{
    final ParallelPlacementState state;
    final ParallelPlacementAdjuster adjuster;

    AdjustmentRoundAction(ParallelPlacementAdjuster adjuster, ParallelPlacementState state)
    {
        this.adjuster = adjuster;
        this.state = state;
    }

    @Override
    public void run()
    {
        adjuster.runAdjustmentRound(state);
    }

}
