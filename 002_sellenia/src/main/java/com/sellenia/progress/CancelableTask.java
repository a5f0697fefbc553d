package com.sellenia.progress;

/**
 * A task that can be asked to stop.
 */
public interface CancelableTask {

    /** Asks the task to stop; it stops at its next check with a {@link TaskCanceledException}. */
    void cancel();

    boolean isCanceled();
}
