package com.sellenia.walldetection;

/**
 * A node of a {@link ConflictGraph}: its key and the value it was added with (may be null).
 * Two assignments are equal when their keys are.
 */
public class Assignment {

    private final Key key;
    private final Object value;

    public Assignment(Key key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Key getKey() {
        return key;
    }

    /**
     * @return the key of the node
     */
    public Key getNode() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Assignment && ((Assignment) obj).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "N" + key;
    }
}
