package com.sellenia.walldetection;

/**
 * Identifies an edge of a {@link ConflictGraph}.
 */
public final class Arc implements Comparable<Arc> {

    private final int id;

    public Arc(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public int compareTo(Arc other) {
        return Integer.compare(id, other.id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Arc && ((Arc) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return Integer.toString(id);
    }
}
