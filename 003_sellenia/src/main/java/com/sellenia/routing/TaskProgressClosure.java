/*
 * When executed with a MultiTaskProgressListener, reports the stored task and its fixed progress
 * value to it; any other argument type causes a ClassCastException.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskProgressListener;

import org.apache.commons.collections.Closure;

class TaskProgressClosure implements Closure {

  final Object task;
  final double progress;
  
  final ProgressDispatcher owner;

  TaskProgressClosure(ProgressDispatcher owner_, Object task_, double progress_) {

    owner = owner_;
    task = task_;
    progress = progress_;    
  }

  public void execute(Object listener_) {

    ((MultiTaskProgressListener) listener_).taskProgress(task, progress);
  }
}
