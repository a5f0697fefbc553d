package com.sellenia.sitesurvey.ui.progress;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class TaskStartedEvent extends ProgressEvent {

    private final String name;

    private final String message;

    public TaskStartedEvent(Object taskId, String name, String message) {
        super(taskId);
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The cast is reached only when super.equals returns true. name and message are compared with
     * Objects.equals, so a null name or message is equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        TaskStartedEvent that = (TaskStartedEvent) obj;
        return java.util.Objects.equals(that.name, this.name)
                && java.util.Objects.equals(that.message, this.message);
    }

}
