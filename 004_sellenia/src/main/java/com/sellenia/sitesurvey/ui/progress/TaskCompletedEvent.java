/*
 * Progress event that marks a task as done; it carries only the task id.
 */
package com.sellenia.sitesurvey.ui.progress;

public class TaskCompletedEvent extends ProgressEvent {

    public TaskCompletedEvent(Object taskId) {
        super(taskId);
    }
}
