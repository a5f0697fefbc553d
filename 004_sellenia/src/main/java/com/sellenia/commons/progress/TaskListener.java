package com.sellenia.commons.progress;

/**
 * Told about the tasks of a TaskService: when one starts, reports progress or completes, and how
 * far the top-level task has come overall.
 */
public interface TaskListener {

  void taskStarted(Task task);

  void taskUpdated(Task task, int min, int max, int current, String message);

  void taskCompleted(Task task);

  /**
   * Progress of the whole top-level task, combining its weighted sub-tasks.
   */
  void totalUpdated(int min, int max, int current, String message);
}
