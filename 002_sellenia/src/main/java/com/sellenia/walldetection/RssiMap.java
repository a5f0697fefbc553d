package com.sellenia.walldetection;

import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * The signal values of the points (slots) of a model, by point id. getPointValue creates the
 * value of a point on first use, so values can be added point by point; finish() ends the
 * collection of every point.
 *
 * @param <K> key of a signal source
 */
public class RssiMap<K> {

    private final ValueStorageType storageType;
    private final TreeMap<Integer, ValueAggregator<K>> values = new TreeMap<>();

    public RssiMap(ValueStorageType storageType) {
        this.storageType = storageType;
    }

    public synchronized PointValue<K> getPointValue(int pointId) {
        return values.computeIfAbsent(pointId, id -> new ValueAggregator<>(id, storageType));
    }

    public synchronized int size() {
        return values.size();
    }

    /**
     * Streams the values in ascending point id order.
     */
    public synchronized Stream<PointValue<K>> streamPointValues() {
        return values.values().stream().map(v -> (PointValue<K>) v);
    }

    public synchronized void finish() {
        values.values().forEach(ValueAggregator::finish);
    }
}
