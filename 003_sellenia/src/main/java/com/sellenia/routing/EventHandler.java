/*
 * Callback that receives a TopologyResult; DEFAULT supplies a shared NoOpListener.
 */
package com.sellenia.routing;

public interface EventHandler {
    public static EventHandler DEFAULT = new NoOpListener();

    public void handle(TopologyResult processor);
}
