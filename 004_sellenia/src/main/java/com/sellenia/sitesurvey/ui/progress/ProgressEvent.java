package com.sellenia.sitesurvey.ui.progress;

/**
 * Something that happened to a running task, identified by its task id. Events of the same class
 * for the same task are equal.
 */
public abstract class ProgressEvent {

    private final Object taskId;

    protected ProgressEvent(Object taskId) {
        this.taskId = taskId;
    }

    public Object getTaskId() {
        return taskId;
    }

    @Override
    public int hashCode() {
        return taskId == null ? 0 : taskId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }
        ProgressEvent that = (ProgressEvent) obj;
        return taskId == null ? that.taskId == null : taskId.equals(that.taskId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + taskId + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
