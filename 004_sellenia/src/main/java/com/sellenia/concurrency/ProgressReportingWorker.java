package com.sellenia.concurrency;

/**
 * A mechanism to run synchronous and asynchronous jobs
 * and to receive progress report notifications from them.
 */
public interface ProgressReportingWorker extends ProgressListener {

    /**
     * Whether run returns before the task finishes depends on the implementation.
     */
    public void run(Runnable task, String title, String message);
    public void run(WorkerTask task, String title, String message);
    
    public void addListener(ProgressListener listener);
    
    /**
     * This method is intended for test purposes.
     */
    public void awaitUntilDone();
}
