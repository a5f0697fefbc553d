/*
 * Forwards progress from the corner graph builder to the owning CornerGraphBuilder with a total of
 * 100.0, and does nothing on start, completion or abort.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;

class GraphProgressListener implements SingleTaskProgressListener {

    final CornerGraphBuilder owner;

    GraphProgressListener(CornerGraphBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void taskStarted() {
    }

    @Override
    public void taskProgress(double completedFraction) {
        // A cancellation raised while reporting is swallowed here; CornerGraphBuilder.cancel
        // cancels the graph builder directly.
        try {
            owner.reportProgress(completedFraction, 100.0);
        } catch (TaskCanceledException e) {
            // Nothing to do here
        }
    }

    @Override
    public void taskCompleted() {
    }

    public void taskAborted() {
    }
}
