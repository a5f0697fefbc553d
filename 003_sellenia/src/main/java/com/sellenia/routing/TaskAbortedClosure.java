/*
 * When executed with a MultiTaskProgressListener, reports the stored task to it as aborted; any
 * other argument type causes a ClassCastException.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskProgressListener;

import org.apache.commons.collections.Closure;

class TaskAbortedClosure implements Closure {

  final Object task;

  final ProgressDispatcher owner;

  TaskAbortedClosure(ProgressDispatcher owner_, Object task_) {

    owner = owner_;
    task = task_;
  }

  public void execute(Object listener_) {

    ((MultiTaskProgressListener) listener_).taskAborted(task);
  }
}
