/*
 * Source of a TaskProgressMonitor for reporting one task's progress.
 */
package com.sellenia.concurrency;

public interface ProgressMonitor {

    TaskProgressMonitor newTaskMonitor();
}
