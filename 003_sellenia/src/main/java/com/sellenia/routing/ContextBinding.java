/*
 * Pairs a final EvolverAdapter with a reassignable RouteAccumulator, both kept as package fields.
 */
package com.sellenia.routing;

class ContextBinding implements RouteEventMarker {
    final EvolverAdapter adapter;
    RouteAccumulator monitor;

    public ContextBinding(EvolverAdapter adapter, RouteAccumulator monitor) {
        this.adapter = adapter;
        this.monitor = monitor;
    }
}
