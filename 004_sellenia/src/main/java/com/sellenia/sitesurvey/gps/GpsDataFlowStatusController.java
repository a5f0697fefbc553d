package com.sellenia.sitesurvey.gps;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Decides whether GPS data is flowing: it is flowing if the last data arrived within a two-second
 * window. The status is re-evaluated when data arrives, when it is queried, and every 500 ms after
 * start. Listeners are notified only when the status changes, through a separate executor, by
 * default on the Swing event thread.
 */
public class GpsDataFlowStatusController {

    private final TimeSource timeSource;
    private TimePoint lastDataTimestamp;
    /**
     * Starts false, so the evaluation in the constructor, with the timestamp just set to now,
     * flips it to true and queues one notification.
     */
    private boolean lastFlowStatus;
    protected final Duration timeWindow = Duration.seconds(2);
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final ScheduledExecutorService scheduledExecutorService;
    private final Executor listenerExecutor;
    private ScheduledFuture<?> scheduledTask;

    public GpsDataFlowStatusController(TimeSource timeSource) {
        // The default uses a one-thread scheduler and Swing invokeLater delivery.
        this(timeSource, Executors.newScheduledThreadPool(1), new SwingInvokeLaterExecutor());
    }

    protected GpsDataFlowStatusController(TimeSource timeSource, ScheduledExecutorService executorService, Executor listenerExecutor) {
        this.timeSource = timeSource;
        this.scheduledExecutorService = executorService;
        this.listenerExecutor = listenerExecutor;
        this.lastDataTimestamp = timeSource.now();
        updateFlowStatus();
    }

    public void start() {
        // Without start, the status changes only on gotData or isDataFlowing, so a silent stream
        // is never noticed.
        this.scheduledTask = scheduledExecutorService.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        updateFlowStatus();
                    }
                },
                500, 500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (this.scheduledTask != null) {
            // cancel(true) may interrupt a check that is running.
            this.scheduledTask.cancel(true);
        }
    }

    protected void shutdown() {
        stop();
        // Also stops the scheduler's thread; start cannot be used after this.
        scheduledExecutorService.shutdown();
    }

    public synchronized boolean isDataFlowing() {
        updateFlowStatus();
        return this.lastFlowStatus;
    }

    public synchronized void gotData() {
        this.lastDataTimestamp = timeSource.now();
        updateFlowStatus();
    }

    private synchronized void updateFlowStatus() {
        boolean oldFlowStatus = this.lastFlowStatus;
        // isAfter is strict. With data at 10.0 s, the window at 11.5 s starts at 9.5 s, so the
        // status is flowing; at 12.5 s it starts at 10.5 s, so it is not flowing.
        this.lastFlowStatus = this.lastDataTimestamp.isAfter(timeSource.now().minus(timeWindow));
        if (this.lastFlowStatus != oldFlowStatus) {
            // The notification runs outside this lock, on the listener executor, so listeners do
            // not block the caller.
            listenerExecutor.execute(new Runnable() {
                public void run() {
                    updateSupport.stateUpdated();
                }
            }
            );
        }
    }

    public synchronized void addStatusListener(UpdateListener listener) {
        this.updateSupport.addUpdateListener(listener);
    }
}
