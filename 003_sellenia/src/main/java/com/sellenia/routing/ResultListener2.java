/*
 * Callback interface whose single method receives a PositioningStateHandler when a result is
 * reported.
 */
package com.sellenia.routing;

public interface ResultListener2 {
    void onResult(PositioningStateHandler analyzer);
}
