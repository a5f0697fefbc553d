package com.sellenia.routing;

/**
 * All fields are public and final. The payload reference is stored as given, not copied.
 */
public class IndexedPoint {
    public final int index;
    public final int count;
    public final Move payload;

    /**
     * Creates a new IndexedPoint.
     * 
     * @param index
     * @param count
     * @param payload
     */
    public IndexedPoint(int index, int count, Move payload) {
        super();
        this.index = index;
        this.count = count;
        this.payload = payload;
    }
}
