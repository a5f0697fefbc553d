package com.sellenia.monitor;

/**
 * Watches a rate: the value is the number of operations counted during the last full second.
 */
public class OperationsPerSecondWatch extends WatchDog {

    private long windowStart = System.currentTimeMillis();
    private long countInWindow;

    public OperationsPerSecondWatch(String name, long minimum, long warningLevel, long alarmLevel, long maximum) {
        super(name, minimum, warningLevel, alarmLevel, maximum);
    }

    /** Counts one operation. */
    public void addOperation() {
        addOperation(1);
    }

    /** Counts the given number of operations. */
    public synchronized void addOperation(long count) {
        roll(System.currentTimeMillis());
        countInWindow += count;
    }

    /** Starts counting anew from now, with a rate of 0. */
    public synchronized void resetOperations() {
        windowStart = System.currentTimeMillis();
        countInWindow = 0;
        setValue(0);
    }

    public synchronized long getValue() {
        roll(System.currentTimeMillis());
        return super.getValue();
    }

    /** Closes the seconds that have passed: the last one's count becomes the value. */
    private void roll(long now) {
        long elapsed = now - windowStart;
        if (elapsed >= 1000) {
            super.setValue(elapsed < 2000 ? countInWindow : 0);
            countInWindow = 0;
            windowStart = now - elapsed % 1000;
        }
    }
}
