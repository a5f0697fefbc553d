package com.sellenia.progress;

/**
 * Base of tasks that check now and then whether they were canceled.
 */
public abstract class AbstractCancelableTask implements CancelableTask {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Clears a cancel request, so the task can run again. */
    protected void resetCanceled() {
        canceled = false;
    }

    /** @throws TaskCanceledException if the task was canceled. */
    protected void checkCanceled() throws TaskCanceledException {
        if (canceled) {
            throw new TaskCanceledException();
        }
    }
}
