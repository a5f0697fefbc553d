package com.sellenia.monitor;

/**
 * Watches an average: the value is the mean of the amounts added since the last reset.
 */
public class AverageWatch extends WatchDog {

    private long sum;
    private long count;

    public AverageWatch(String name, long minimum, long warningLevel, long alarmLevel, long maximum) {
        super(name, minimum, warningLevel, alarmLevel, maximum);
    }

    /** Adds one amount to the average. */
    public synchronized void addOperation(long amount) {
        sum += amount;
        count++;
        setValue(sum / count);
    }

    /** Forgets the amounts added so far. */
    public synchronized void resetOperations() {
        sum = 0;
        count = 0;
        setValue(0);
    }
}
