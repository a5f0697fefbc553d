package com.sellenia.walldetection;

/**
 * The value of a node given to a {@link ConnectivityGraphBuilder}. When the graph is built the
 * value is stored in the given store at the index the node gets.
 */
public class GraphNodeWrapper<T> {

    private final T value;
    private final ArrayIndexedStore<T> store;

    public GraphNodeWrapper(T value, ArrayIndexedStore<T> store) {
        this.value = value;
        this.store = store;
    }

    public T getValue() {
        return value;
    }

    /**
     * Stores the value at the index of its node.
     */
    void attach(int index) {
        if (store != null) {
            store.set(index, value);
        }
    }
}
