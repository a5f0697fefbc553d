/*
 * Turns progress events into dialog calls while tracking a single running task. A started event
 * records its task id and shows the view. Updated and completed events must come after a start and
 * carry that same id; otherwise they throw IllegalStateException. A completed event hides the view
 * and clears the started flag. Any other event type is ignored.
 */
package com.sellenia.sitesurvey.ui.progress;

import org.apache.log4j.Logger;

public class ProgressDialogController implements ProgressEventDispatcher {

    /**
     * Messages are logged under the ProgressDialogFactory category.
     */
    private static final Logger logger = Logger.getLogger(ProgressDialogFactory.class);

    private final ProgressDialogView view;

    private boolean started;

    private Object currentTaskId;

    public ProgressDialogController(ProgressDialogView view) {
        this.view = view;
    }

    @Override
    public void dispatch(ProgressEvent event) {
        if (event instanceof TaskStartedEvent) {
            handleStartedEvent((TaskStartedEvent) event);
        } else if (event instanceof TaskUpdatedEvent) {
            handleUpdatedEvent((TaskUpdatedEvent) event);
        } else if (event instanceof TaskCompletedEvent) {
            handleCompletedEvent((TaskCompletedEvent) event);
        }
    }

    private void handleStartedEvent(TaskStartedEvent taskStartedEvent) {
        logger.debug("Handle event: " + taskStartedEvent);
        this.started = true;
        // A new start replaces the current id even if the previous task never completed, so from
        // then on only events for the newest task pass validation.
        this.currentTaskId = taskStartedEvent.getTaskId();
        this.view.show(taskStartedEvent.getName(), taskStartedEvent
                .getMessage());
    }

    private void handleUpdatedEvent(TaskUpdatedEvent taskUpdatedEvent) {
        logger.debug("Handle event: " + taskUpdatedEvent);
        validate(taskUpdatedEvent);
        view.update(taskUpdatedEvent.getMin(), taskUpdatedEvent.getMax(),
                taskUpdatedEvent.getValue(), taskUpdatedEvent.getMessage());
    }

    private void handleCompletedEvent(TaskCompletedEvent event) {
        logger.debug("Handle event: " + event);
        validate(event);
        this.view.hide();
        this.started = false;
    }

    private void validate(ProgressEvent event) {
        if (!this.started) {
            throw new IllegalStateException("Task not yet started");
        }
        // Ids are compared with equals, so an event carrying a null id throws NullPointerException
        // here.
        if (!event.getTaskId().equals(this.currentTaskId)) {
            throw new IllegalStateException("Wrong task id");
        }
    }

}
