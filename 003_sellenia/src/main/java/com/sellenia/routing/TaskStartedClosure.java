/*
 * When executed with a MultiTaskProgressListener, reports the stored task as started, with the
 * name and work amount captured at construction; other argument types cause a ClassCastException.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskProgressListener;

import org.apache.commons.collections.Closure;

class TaskStartedClosure implements Closure {

  final Object task;
  final String taskName;
  final double workAmount;

  final ProgressDispatcher owner;

  TaskStartedClosure(ProgressDispatcher owner_, Object task_, String taskName_, double workAmount_) {

    owner = owner_;
    task = task_;
    taskName = taskName_;
    workAmount = workAmount_;
  }

  public void execute(Object listener_) {

    ((MultiTaskProgressListener) listener_).taskStarted(task, taskName, workAmount);
  }
}
