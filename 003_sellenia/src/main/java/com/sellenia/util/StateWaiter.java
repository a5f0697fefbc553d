package com.sellenia.util;

/**
 * An integer state that threads can wait on until it reaches a value.
 */
public class StateWaiter {

    private int state;

    public StateWaiter(int initialState) {
        this.state = initialState;
    }

    public synchronized int getState() {
        return state;
    }

    /** Sets the state and wakes the waiting threads. */
    public synchronized void setState(int state) {
        this.state = state;
        notifyAll();
    }

    /** Blocks until the state equals the expected one. */
    public synchronized void waitForState(int expected) throws InterruptedException {
        while (state != expected) {
            wait();
        }
    }

    /**
     * Blocks until the state equals the expected one or the time is up.
     *
     * @return whether the state was reached.
     */
    public synchronized boolean waitForState(int expected, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (state != expected) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }
}
