package com.sellenia.walldetection;

/**
 * Identifies a candidate access point (radio) in a capacity estimate.
 */
public final class ApId {

    private final int id;

    public ApId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ApId && ((ApId) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "AP" + id;
    }
}
