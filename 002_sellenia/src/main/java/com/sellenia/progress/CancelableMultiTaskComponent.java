package com.sellenia.progress;

/**
 * A cancelable component doing several tasks, reporting to multi-task progress listeners.
 */
public interface CancelableMultiTaskComponent extends CancelableTask, MultiTaskProgressProvider {
}
