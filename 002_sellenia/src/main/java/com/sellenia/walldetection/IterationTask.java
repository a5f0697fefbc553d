/*
 * Wraps the adjuster's per-round bookkeeping as a Runnable for use as a barrier action; run passes
 * the stored workspace to runIteration.
 */
package com.sellenia.walldetection;

class IterationTask implements Runnable
{

  final RestrictedAdjustmentWorkspace       workspace;
  final ParallelApPlacementAdjuster owner;



  IterationTask(ParallelApPlacementAdjuster owner, RestrictedAdjustmentWorkspace workspace)
  {
    this.owner = owner;
    this.workspace = workspace;
  }



  @Override
  public void run()
  {
    owner.runIteration(workspace);
  }

}


/* end of file */
