package com.sellenia.activity;

/**
 * A worker queue that runs each piece of work at once, on the calling thread.
 */
public class InstantWorkerQueue implements WorkerQueue {

    public void execute(Runnable work) {
        work.run();
    }
}
