/*
 * Immutable package-private record of one timestamped value and its weight, tied to the
 * WeightedPolygon it came from.
 */
package com.sellenia.routing;

class WeightedSample {
    final WeightedPolygon source;
    final long timestamp;
    final double value, weight;

    public WeightedSample(WeightedPolygon source, long timestamp, double value, double weight) {
        this.source = source;
        this.timestamp = timestamp;
        this.value = value;
        this.weight = weight;
    }
}
