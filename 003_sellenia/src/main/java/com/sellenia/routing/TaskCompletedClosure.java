/*
 * When executed with a MultiTaskProgressListener, reports the stored task to it as completed; any
 * other argument type causes a ClassCastException.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskProgressListener;

import org.apache.commons.collections.Closure;

class TaskCompletedClosure implements Closure {

  final Object task;

  final ProgressDispatcher owner;

  TaskCompletedClosure(ProgressDispatcher owner_, Object task_) {

    owner = owner_;
    task = task_;
  }

  public void execute(Object listener_) {

    ((MultiTaskProgressListener) listener_).taskCompleted(task);
  }
}
