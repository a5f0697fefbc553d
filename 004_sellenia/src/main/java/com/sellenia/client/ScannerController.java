/*
 * Runs scanning continuously on an executor. start() submits a task that scans once, pushes each
 * resulting Scanning into the sink and then resubmits itself, until stop() or shutdown() ends the
 * loop. The running and active-task state is guarded by the controller's monitor, and the task
 * checks it at the start of each cycle. With the default single-thread executor, cycles run one
 * after another. shutdown() also shuts the executor down, so the next resubmission is rejected and
 * the loop ends quietly.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningSink;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.log4j.Logger;

public class ScannerController {

    private final ExecutorService executorService;

    private final ScanningSink sink;

    private boolean running;

    private boolean shutdownHookInstalled;
    
    /**
     * Marks the one task allowed to continue: stop() clears it and each start() replaces it.
     */
    protected Runnable activeRunnable;
    
    private final ProxyScanner scanner;

    public ScannerController(ScanningSink scanningSink, ProxyScanner scanner) {
        this(scanningSink, Executors.newSingleThreadExecutor(), scanner);
    }

    public ScannerController(ScanningSink scanningSink, ExecutorService executorService, ProxyScanner scanner) {
        this.sink = scanningSink;
        this.executorService = executorService;
        this.scanner = scanner;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        activeRunnable = createRunnable();
        executorService.execute(activeRunnable);
        getLogger().debug("started");
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        // Only clears the flags. A scan already in progress still finishes, and the task exits at
        // its next check; it is not interrupted.
        running = false;
        activeRunnable = null;
        getLogger().debug("stopped");
    }

    public synchronized void shutdown() {
        stop();
        executorService.shutdown();
        getLogger().debug("shutdown");
    }

    private Runnable createRunnable() {
        return new Runnable() {

            public void run() {
                synchronized (ScannerController.this) {
                    // A runnable left over from an earlier start() must not keep scanning
                    if (!running || !equals(activeRunnable)) {
                        return;
                    }
                }
                // Scanning runs outside the lock, so stop() and isRunning() are not blocked by a
                // slow scan.
                scan();
                try {
                    executorService.execute(this);
                } catch (RejectedExecutionException e) {
                    // Fine, this is part of the shutdown life cycle
                    if (!executorService.isShutdown()) {
                        throw e;
                    }
                }
            }
        };
    }

    /**
     * An invalid scanner or a failed scan causes a 500 ms pause, so the loop does not spin while
     * no scanning is possible.
     */
    private void scan() {
        if (!scanner.isValid()) {
            sleepHalfASecond();
            return;
        }
        try {
            for (Scanning each : scanner.scan()) {
                sink.push(each);
            }
        } catch (ScanFailedException e) {
            getLogger().warn("Scan failed: " + e);
            sleepHalfASecond();
        }
    }

    private void sleepHalfASecond() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void installRuntimeShutdownHook() {
        if (shutdownHookInstalled) {
            return;
        }
        Thread hook = new Thread(new Runnable() {

            public void run() {
                shutdown();
            }
        });
        Runtime.getRuntime().addShutdownHook(hook);
        shutdownHookInstalled = true;
    }
    
    private Logger getLogger() {
        return Logger.getLogger(getClass());
    }
}
