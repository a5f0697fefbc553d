package com.sellenia.monitor;

/**
 * A named value watched against limits, such as a counter or a queue size. Values below the
 * minimum or at or above the warning level are reported as warnings, values at or above the
 * alarm level as alarms; the maximum bounds displays. Names starting with "visible-" are meant
 * for display to users.
 */
public class WatchDog {

    /** How the value stands against the limits. */
    public enum State {
        OK, WARNING, ALARM
    }

    private final String name;
    private final long minimum;
    private final long warningLevel;
    private final long alarmLevel;
    private final long maximum;
    private long value;

    /**
     * @param name the name shown for the value.
     * @param minimum the lowest normal value.
     * @param warningLevel the value from which a warning is given.
     * @param alarmLevel the value from which an alarm is given.
     * @param maximum the upper end of the display range.
     */
    public WatchDog(String name, long minimum, long warningLevel, long alarmLevel, long maximum) {
        this.name = name;
        this.minimum = minimum;
        this.warningLevel = warningLevel;
        this.alarmLevel = alarmLevel;
        this.maximum = maximum;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return name.startsWith("visible-");
    }

    public synchronized long getValue() {
        return value;
    }

    public synchronized void setValue(long value) {
        this.value = value;
    }

    /** Adds the change, which may be negative, to the value. */
    public synchronized void updateValue(long change) {
        value += change;
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public State getState() {
        long current = getValue();
        if (current >= alarmLevel) {
            return State.ALARM;
        }
        if (current >= warningLevel || current < minimum) {
            return State.WARNING;
        }
        return State.OK;
    }

    public String toString() {
        return name + "=" + getValue() + " (" + getState() + ")";
    }
}
