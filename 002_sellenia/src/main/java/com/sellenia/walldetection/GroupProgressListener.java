/*
 * Forwards percent-complete updates from a single-task progress source to EdgeFragmentGroupBuilder
 * under the step "FindDisjointEdgeGroups", out of 100; start, completion and abort events do
 * nothing.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;

class GroupProgressListener implements SingleTaskProgressListener {
    final EdgeFragmentGroupBuilder owner;

    GroupProgressListener(EdgeFragmentGroupBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void taskStarted() {

    }

    @Override
    public void taskProgress(double percentCompleted) {
        try {
            owner.reportProgress("FindDisjointEdgeGroups", percentCompleted, 100.0);
        } catch (TaskCanceledException e) {
            // Cancellation is ignored here.
        }
    }

    @Override
    public void taskCompleted() {

    }

    public void taskAborted() {

    }
}
