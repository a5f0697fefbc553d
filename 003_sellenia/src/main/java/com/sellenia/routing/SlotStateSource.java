/*
 * Creates AccumulatingValue states and updates a state for a time and duration.
 */
package com.sellenia.routing;

public interface SlotStateSource {
    public AccumulatingValue createState();
    public void update(AccumulatingValue state, long time, long duration);
}
