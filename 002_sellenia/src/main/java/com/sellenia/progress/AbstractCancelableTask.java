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

    /** @throws TaskCanceledException if the task was canceled. */
    protected void checkCanceled() throws TaskCanceledException {
        if (canceled) {
            throw new TaskCanceledException();
        }
    }
}
