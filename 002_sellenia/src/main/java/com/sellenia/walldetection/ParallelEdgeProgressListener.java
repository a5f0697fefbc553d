/*
 * Forwards a parallel edge finder's percentage progress into the builder's CollectParallelEdges
 * stage and turns a cancellation raised by the builder into a cancel call on the finder.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;

/**
 * Helper progress listener class to convert progress listener.
 */
class ParallelEdgeProgressListener implements SingleTaskProgressListener {

    final ParallelEdgeFinder task;
    final EdgeFragmentGroupBuilder builder;

    ParallelEdgeProgressListener(EdgeFragmentGroupBuilder builder, ParallelEdgeFinder task) {
        this.builder = builder;
        this.task = task;
    }

    @Override
    public void taskStarted() {
    }

    @Override
    public void taskProgress(double percentage) {
        try {
            // Reported against a total of 100, so 25.0 means a quarter of the stage.
            builder.reportProgress("CollectParallelEdges", percentage, 100.00);
        } catch (TaskCanceledException e) {
            // The exception is not rethrown; the finder is told to cancel instead.
            this.task.cancel();
        }
    }

    @Override
    public void taskCompleted() {
    }

    public void taskAborted() {

    }
}
