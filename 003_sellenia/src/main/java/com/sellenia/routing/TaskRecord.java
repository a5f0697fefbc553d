/*
 * Progress entry for one task of a MultiTaskProgressManager; state, counters and timestamp start
 * at zero, and current value starts equal to baseValue.
 */
package com.sellenia.routing;

class TaskRecord {

    Object payload;

    String label;

    double baseValue;

    double currentValue;

    long lastUpdate;

    int state;

    long count;

    double accumulated;

    final MultiTaskProgressManager owner;

    public TaskRecord(MultiTaskProgressManager manager, Object payload,
        String label, double baseValue) {
        this.owner = manager;
        this.lastUpdate = 0L;
        this.state = 0;
        this.count = 0L;
        this.accumulated = 0.0;
        this.payload = payload;
        this.label = label;
        this.baseValue = baseValue;
        currentValue = baseValue;
    }

    /**
     * While state is 0, baseValue is reported, so changes to currentValue show only once state
     * leaves 0.
     */
    public double getValue() {
        if (this.state == 0) {
            return this.baseValue;
        }
        return this.currentValue;
    }
}
