/*
 * Job run by a ProgressReportingWorker, which supplies the Executor passed to perform.
 */
package com.sellenia.concurrency;

import java.util.concurrent.Executor;

public interface WorkerTask {
    public void perform(Executor swingThreadExecutor);
}
