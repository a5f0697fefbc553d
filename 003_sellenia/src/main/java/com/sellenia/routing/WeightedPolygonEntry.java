/*
 * Value holder tying a weighted polygon to a long timestamp, a double start time and a weight; all
 * fields are final and set once.
 */
package com.sellenia.routing;

class WeightedPolygonEntry {
    final WeightedPolygon polygon;
    final long timestamp;
    final double startTime;
    final double weight;

    public WeightedPolygonEntry(WeightedPolygon polygon, long timestamp,
            double startTime, double weight) {
        this.polygon = polygon;
        this.timestamp = timestamp;
        this.startTime = startTime;
        this.weight = weight;
    }
}
