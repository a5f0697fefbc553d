package com.sellenia.commons.progress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * TaskService that keeps the running tasks in start order. Overall progress is reported in
 * thousandths (0 to 1000): the weighted sum of the finished sub-tasks plus the running sub-task's
 * share of its weight. Without weights the overall progress is that of the current task.
 */
public class DefaultTaskService implements TaskService {

  private static final int TOTAL_MAX = 1000;

  private final List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();
  private final LinkedList<Task> running = new LinkedList<Task>();
  private Map<Object, Double> subTaskWeights = new HashMap<Object, Double>();
  private final List<Task> finishedSubTasks = new ArrayList<Task>();

  @Override
  public Task start(Object key, String description) {
    Task task = new Task(this, key, description);
    synchronized (this) {
      running.addLast(task);
    }
    for (TaskListener listener : listeners) {
      listener.taskStarted(task);
    }
    return task;
  }

  @Override
  public synchronized Task current() {
    return running.isEmpty() ? null : running.getLast();
  }

  @Override
  public void executeTask(final Object key, final String description, Executor executor, final Runnable runnable,
      final Map<Object, Double> weights) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        synchronized (DefaultTaskService.this) {
          subTaskWeights = weights == null ? new HashMap<Object, Double>() : new HashMap<Object, Double>(weights);
          finishedSubTasks.clear();
        }
        Task task = start(key, description);
        try {
          runnable.run();
        } finally {
          task.complete();
          synchronized (DefaultTaskService.this) {
            subTaskWeights = new HashMap<Object, Double>();
            finishedSubTasks.clear();
          }
        }
      }
    });
  }

  @Override
  public void addListener(TaskListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(TaskListener listener) {
    listeners.remove(listener);
  }

  void taskUpdated(Task task, int min, int max, int current, String message) {
    for (TaskListener listener : listeners) {
      listener.taskUpdated(task, min, max, current, message);
    }
    fireTotal(task, message);
  }

  void taskCompleted(Task task) {
    synchronized (this) {
      running.remove(task);
      if (subTaskWeights.containsKey(task.getKey())) {
        finishedSubTasks.add(task);
      }
    }
    for (TaskListener listener : listeners) {
      listener.taskCompleted(task);
    }
    fireTotal(task, task.getDescription());
  }

  private void fireTotal(Task task, String message) {
    double total;
    synchronized (this) {
      if (subTaskWeights.isEmpty()) {
        total = task.getFraction();
      } else {
        total = 0.0;
        for (Task finished : finishedSubTasks) {
          total += subTaskWeights.get(finished.getKey());
        }
        Double weight = subTaskWeights.get(task.getKey());
        if (weight != null && !task.isCompleted()) {
          total += weight * task.getFraction();
        }
      }
    }
    int current = (int) Math.round(Math.min(1.0, total) * TOTAL_MAX);
    for (TaskListener listener : listeners) {
      listener.totalUpdated(0, TOTAL_MAX, current, message);
    }
  }
}
