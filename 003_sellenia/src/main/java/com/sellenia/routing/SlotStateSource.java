package com.sellenia.routing;

/**
 * Creates Quantity states and updates them for a given time and duration.
 */
public interface SlotStateSource {
    public Quantity createState();
    public void update(Quantity state, long time, long duration);
}
