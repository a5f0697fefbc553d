package com.sellenia.routing;

/**
 * Vertex callback that stores a fixed value in a slot graph under the vertex's index when the
 * graph is built; the vertex counterpart of ValueDelivery.
 */
public class ValueSink implements TopologyHandler {

    private Object target;
    private SlotGraph sink;

    public ValueSink(Object target, SlotGraph sink) {
        this.target = target;
        this.sink = sink;
    }

    @Override
    public void handle(LengthSource vertex, TopologyResult result) {
        sink.put(vertex.getLength(), target);
    }
}
