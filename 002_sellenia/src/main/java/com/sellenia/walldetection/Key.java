package com.sellenia.walldetection;

/**
 * Identifies a node of a {@link ConflictGraph}.
 */
public final class Key implements Comparable<Key> {

    private final int id;

    public Key(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @return this key
     */
    public Key getKey() {
        return this;
    }

    @Override
    public int compareTo(Key other) {
        return Integer.compare(id, other.id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Key && ((Key) obj).id == id;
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
