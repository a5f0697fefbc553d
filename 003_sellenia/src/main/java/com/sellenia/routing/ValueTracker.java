package com.sellenia.routing;

/**
 * Timing record of one task of a MultiTaskProgressManager: its payload, label and weight, the
 * start time of the current run, and the total and average duration of the completed runs.
 */
class ValueTracker {

    final MultiTaskProgressManager owner;

    /** Key of the task. */
    final Object payload;

    /** Label shown for the task. */
    final String label;

    /** Weight of the task; replaced by its share of the average durations on normalizing. */
    double currentValue;

    /** Start time of the current run in milliseconds, 0 when no run is timed. */
    long count;

    /** Total duration of the completed timed runs, in milliseconds. */
    long lastUpdate;

    /** Number of completed timed runs. */
    int state;

    /** Average duration of a completed run, in milliseconds. */
    double accumulated;

    ValueTracker(MultiTaskProgressManager owner, Object payload, String label, double weight) {
        this.owner = owner;
        this.payload = payload;
        this.label = label;
        this.currentValue = weight;
    }

    /** The weight of the task. */
    double getValue() {
        return currentValue;
    }
}
