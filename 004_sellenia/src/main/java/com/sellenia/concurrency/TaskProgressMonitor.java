/*
 * Progress callbacks for a single task, needing no task id.
 */
package com.sellenia.concurrency;

public interface TaskProgressMonitor {

    void taskStarted();

    void taskUpdated(int min, int max, int value, String message);
    
    void taskCompleted();

}
