package com.sellenia.progress;

/**
 * A cancelable component doing one task, reporting to single-task progress listeners.
 */
public interface CancelableSingleTaskComponent extends CancelableTask {

    void addProgressListener(SingleTaskProgressListener listener);

    void removeProgressListener(SingleTaskProgressListener listener);
}
