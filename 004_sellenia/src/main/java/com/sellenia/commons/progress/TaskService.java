package com.sellenia.commons.progress;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs long tasks and tells listeners (a progress dialog) how they proceed.
 */
public interface TaskService {

  /**
   * Starts a task, which the caller must complete. A task started while a top-level task given
   * sub-task weights runs counts as that sub-task when its key is one of the weights' keys.
   */
  Task start(Object key, String description);

  /**
   * The most recently started task that is not completed, or null when none runs.
   */
  Task current();

  /**
   * Runs the runnable on the executor as a task with the key and description. The weights give
   * each sub-task key's share (summing to 1) of the overall progress.
   */
  void executeTask(Object key, String description, Executor executor, Runnable runnable,
      Map<Object, Double> subTaskWeights);

  void addListener(TaskListener listener);

  void removeListener(TaskListener listener);
}
