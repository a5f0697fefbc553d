/*
 * Ignores every notification; Task.currentTask falls back to one when no task is bound.
 */
package com.sellenia.concurrency;

public class NoOpProgressListener implements ProgressListener {
	public void taskCompleted(Object task) {
	}
	public void taskStarted(Object task, String title, String message) {
	}
	public void taskUpdated(Object task, int min, int max, int value, String message) {
	}
}
