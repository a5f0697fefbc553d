/*
 * Passes each progress fraction from the planar graph builder to the owning stage's
 * reportProgress, with 100 as the maximum; the start, completion and abort callbacks do nothing.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;

class WallSegmentProgressListener implements SingleTaskProgressListener {
  final WallSegmentStage owner;

  WallSegmentProgressListener(WallSegmentStage owner) {
    this.owner = owner;
  }

  @Override
  public void taskStarted() {
  }

  @Override
  public void taskProgress(double fraction) {
    try {
      owner.reportProgress(fraction, 100);
    } catch (TaskCanceledException e) {
    }
  }

  @Override
  public void taskCompleted() {
  }

  public void taskAborted() {
  }
}
