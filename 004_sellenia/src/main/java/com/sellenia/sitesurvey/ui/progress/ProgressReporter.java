/*
 * Progress listener that shows one SwingModalDialogTaskProgressMonitor per task id. Start and
 * completion callbacks are queued as Runnables and run one at a time by a single worker thread, so
 * they take effect in call order. Each queued step passes the monitor call on to a cached thread
 * pool, off the worker thread. Updates bypass the queue: they look up the monitor for their id and
 * post the update to the Swing thread, and they are dropped if the start step has not run yet. The
 * tasksDialogs map is shared across these threads and guarded by synchronizing on it.
 */
package com.sellenia.sitesurvey.ui.progress;

import com.sellenia.concurrency.ProgressListener;
import com.sellenia.ui.util.SwingModalDialogTaskProgressMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ProgressReporter implements ProgressListener {

    private static final Logger LOGGER = Logger
            .getLogger(ProgressReporter.class);

    /**
     * A cached pool creates a thread whenever none is idle, so a monitor call that does not return
     * does not hold up calls for other tasks.
     */
    private ExecutorService reporterExecutor = Executors.newCachedThreadPool();

    private final JFrame frame;

    private LinkedBlockingQueue<Runnable> queue;

    private Map<Object, SwingModalDialogTaskProgressMonitor> tasksDialogs;

    public ProgressReporter(JFrame frame) {
        this.frame = frame;
        this.queue = new LinkedBlockingQueue<Runnable>();
        this.tasksDialogs = new HashMap<Object, SwingModalDialogTaskProgressMonitor>();
        // The worker runs one queued task and then resubmits itself to its own executor, so tasks
        // run strictly one at a time and in queue order.
        final ExecutorService queueWorker = Executors
                .newSingleThreadExecutor();
        queueWorker.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // take blocks until a task is queued.
                    queue.take().run();
                } catch (InterruptedException e) {
                    LOGGER.debug("queueWorker interrupted", e);
                }
                try {
                    queueWorker.execute(this);
                } catch (RejectedExecutionException ree) {
                    LOGGER.debug("queueWorker rejected execution", ree);
                }
            }
        });
    }

    @Override
    public void taskStarted(final Object id, final String title,
            final String message) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // The monitor is built on the worker thread; only its taskStarted call runs on the
                // pool.
                final SwingModalDialogTaskProgressMonitor dialog = new SwingModalDialogTaskProgressMonitor(
                        frame, title, message);
                reporterExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        dialog.taskStarted();

                    }
                });
                // The entry is stored before the worker takes its next step, so a completion
                // queued later for this id finds it.
                synchronized (tasksDialogs) {
                    tasksDialogs.put(id, dialog);
                }
            }
        };
        try {
            queue.put(runnable);
        } catch (InterruptedException e) {
            LOGGER.error("Interrupted", e);
        }
    }

    @Override
    public void taskCompleted(final Object id) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // The lookup runs on a pool thread after this step; the entry is there unless the
                // id was never started or has already completed.
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {

                        SwingModalDialogTaskProgressMonitor dialog;
                        synchronized (tasksDialogs) {
                            dialog = tasksDialogs.remove(id);
                        }
                        if (dialog != null) {
                            dialog.taskCompleted();
                        } else {
                            // The exception is thrown on a pool thread, so it goes to that
                            // thread's uncaught-exception handling rather than to the caller of
                            // taskCompleted.
                            throw new IllegalStateException(
                                    "did not find dialog for task id " + id);
                        }
                    }
                };
                reporterExecutor.execute(runnable);
            }
        };
        try {
            queue.put(runnable);
        } catch (InterruptedException e) {
            LOGGER.error("Interrupted", e);
        }
    }

    @Override
    public void taskUpdated(Object id, final int min, final int max,
            final int value, final String message) {
        final SwingModalDialogTaskProgressMonitor monitor;
        synchronized (tasksDialogs) {
            monitor = tasksDialogs.get(id);
        }
        // An update that arrives before the worker has run the start step is dropped; for example,
        // taskUpdated called right after taskStarted can be lost.
        if (monitor == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                monitor.taskUpdated(min, max, value, message);
            }
        });
    }
}
