/*
 * Stores a fixed target object in a SlotGraph under each handled endpoint pair's ID, ignoring the
 * result.
 */
package com.sellenia.routing;

public class ValueDelivery implements ObservationHandler {

    private Object target;
    private SlotGraph sink;

    public ValueDelivery (Object target, SlotGraph sink) {
        this.target = target;
        this.sink = sink;
    }
    @Override
    public void handle (EdgeEndpoints endpoints, TopologyResult result) {
        sink.put(endpoints.getId(), target);
    }
}
