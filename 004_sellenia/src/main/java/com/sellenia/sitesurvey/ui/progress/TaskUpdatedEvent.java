package com.sellenia.sitesurvey.ui.progress;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class TaskUpdatedEvent extends ProgressEvent {

    private final int min;

    private final int max;

    private final int value;

    private final String message;

    public TaskUpdatedEvent(Object taskId, int min, int max, int value, String message) {
        super(taskId);
        this.min = min;
        this.max = max;
        this.value = value;
        this.message = message;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        TaskUpdatedEvent that = (TaskUpdatedEvent) obj;
        return that.min == this.min && that.max == this.max && that.value == this.value
                && (that.message == null ? this.message == null : that.message.equals(this.message));
    }

    @Override
    public String toString() {
        return super.toString() + " " + value + " in [" + min + ", " + max + "] " + message; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
