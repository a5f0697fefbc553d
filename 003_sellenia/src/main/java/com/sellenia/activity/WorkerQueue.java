package com.sellenia.activity;

import java.util.concurrent.Executor;

/**
 * Runs pieces of work, now or later, on some thread.
 */
public interface WorkerQueue extends Executor {

    /** Queues the work; it runs once, in queueing order relative to other work of this queue. */
    void execute(Runnable work);
}
