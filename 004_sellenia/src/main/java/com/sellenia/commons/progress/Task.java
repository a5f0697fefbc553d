package com.sellenia.commons.progress;

/**
 * A running piece of work of a TaskService. It reports its progress through update and ends with
 * complete.
 */
public class Task {

  private final DefaultTaskService service;
  private final Object key;
  private final String description;
  private volatile boolean completed;
  private volatile double fraction;

  Task(DefaultTaskService service, Object key, String description) {
    this.service = service;
    this.key = key;
    this.description = description;
  }

  public Object getKey() {
    return key;
  }

  public String getDescription() {
    return description;
  }

  public boolean isCompleted() {
    return completed;
  }

  /**
   * How far the task has come, from 0 to 1.
   */
  public double getFraction() {
    return fraction;
  }

  public void update(int min, int max, int current) {
    update(min, max, current, description);
  }

  public void update(int min, int max, int current, String message) {
    if (completed) {
      return;
    }
    fraction = max > min ? Math.max(0.0, Math.min(1.0, (current - min) / (double) (max - min))) : 0.0;
    service.taskUpdated(this, min, max, current, message);
  }

  /**
   * Ends the task; later calls do nothing.
   */
  public void complete() {
    if (completed) {
      return;
    }
    completed = true;
    fraction = 1.0;
    service.taskCompleted(this);
  }

  @Override
  public String toString() {
    return "Task<" + key + ": " + description + ">";
  }
}
