/*
 * Each create call builds one progress pipeline: an event queue, a dialog view owned by the given
 * window, a controller that drives the view, and a started consumer thread that carries events
 * from the queue to the controller on the Swing thread.
 */
package com.sellenia.sitesurvey.ui.progress;

import com.sellenia.concurrency.NestableProgressListener;
import com.sellenia.concurrency.ProgressListener;

import java.awt.Window;

public class ProgressDialogFactory {

    private final Window owner;

    public ProgressDialogFactory(Window owner) {
        this.owner = owner;
    }

    public ProgressListener create() {
        ProgressEventQueue progressEventQueue = new ProgressEventQueue();
        ProgressDialogView view = new DefaultProgressDialogView(owner);
        ProgressDialogController controller = new ProgressDialogController(view);
        AWTProgressEventConsumer consumer = new AWTProgressEventConsumer(
                progressEventQueue, controller);
        consumer.start();
        // Callers report progress through the returned listener, which wraps the queue.
        return new NestableProgressListener(progressEventQueue);
    }

}
