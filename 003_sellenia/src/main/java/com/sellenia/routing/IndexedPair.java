/*
 * Holds an edge ID and its two length sources exactly as passed to the constructor, and returns
 * them through the edge-endpoints accessors; there are no setters, so they do not change after
 * construction.
 */
package com.sellenia.routing;

public class IndexedPair implements EdgeEndpoints {
    private int index;
    private LengthSource first;
    private LengthSource second;


    public IndexedPair(int index, LengthSource first, LengthSource second) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public int getId() {
        return index;
    }

    @Override
    public LengthSource getFirst() {
        return first;
    }

    @Override
    public LengthSource getSecond() {
        return second;
    }
}
