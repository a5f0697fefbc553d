/*
 * Moves progress events from a blocking queue onto the Swing event thread. start launches one
 * background thread that takes events in queue order and posts each to the dispatcher with
 * invokeLater, so dispatch order matches queue order. stop ends the loop only after the next event
 * is taken, and shutdown interrupts the thread.
 */
package com.sellenia.sitesurvey.ui.progress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

public class AWTProgressEventConsumer {

    private final ProgressEventQueue queue;

    private boolean active;

    private final ProgressEventDispatcher view;

    private final ExecutorService executor;

    public AWTProgressEventConsumer(
            ProgressEventQueue queue, ProgressEventDispatcher view) {
        this.queue = queue;
        this.view = view;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void start() {
        active = true;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                work();
            }
        });
    }

    public void stop() {
        this.active = false;
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void work() {
        // An interrupt is ignored and the loop checks active again, so the loop ends only once
        // active is false.
        while (active) {
            try {
                // take blocks until an event is available.
                final ProgressEvent event = queue.take();
                deliver(event);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private void deliver(final ProgressEvent event) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.dispatch(event);
            }
        });

    }
}
