/*
 * Pairs a SegmentVisitor with a mutable weight, bound for life to the GraphEvolver that owns it.
 */
package com.sellenia.routing;

class SourceEntry {

    SegmentVisitor visitor;
    double weight;
    final GraphEvolver owner;
    public SourceEntry(GraphEvolver owner, SegmentVisitor visitor, double weight) {
        this.owner = owner;
        this.visitor = visitor;
        this.weight = weight;
    }
}
