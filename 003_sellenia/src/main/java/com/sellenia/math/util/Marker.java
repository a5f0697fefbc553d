package com.sellenia.math.util;

/**
 * A set of small non-negative integer keys. Marking, testing and unmarking a key take constant
 * time, the marked keys can be listed in the order they were marked, and clearing takes time
 * proportional to the number of marked keys. The key range grows when a larger key is marked.
 */
public class Marker {

    /** Position of each key in {@link #marked}, or -1 when the key is not marked. */
    private int[] positions;

    /** The marked keys, in marking order; the first {@link #count} entries are valid. */
    private int[] marked;

    private int count;

    /** @param size the key range 0..size-1 to provide for. */
    public Marker(int size) {
        positions = new int[Math.max(size, 0)];
        java.util.Arrays.fill(positions, -1);
        marked = new int[Math.max(size, 0)];
    }

    /** Copies the key range and the marks of the other marker. */
    public Marker(Marker other) {
        positions = other.positions.clone();
        marked = other.marked.clone();
        count = other.count;
    }

    /** @return the key range 0..size-1. */
    public int getSize() {
        return positions.length;
    }

    public boolean hasMark(int key) {
        return key >= 0 && key < positions.length && positions[key] >= 0;
    }

    public void setMark(int key) {
        if (key >= positions.length) {
            grow(key + 1);
        }
        if (positions[key] < 0) {
            positions[key] = count;
            marked[count++] = key;
        }
    }

    /** Unmarks the key; the last marked key takes its place in the marking order. */
    public void clearMark(int key) {
        if (!hasMark(key)) {
            return;
        }
        int position = positions[key];
        int last = marked[--count];
        marked[position] = last;
        positions[last] = position;
        positions[key] = -1;
    }

    /** Unmarks every key. */
    public void clear() {
        for (int i = 0; i < count; i++) {
            positions[marked[i]] = -1;
        }
        count = 0;
    }

    public int getMarkedCount() {
        return count;
    }

    /** @return the index-th marked key, 0 &lt;= index &lt; {@link #getMarkedCount()}. */
    public int getMarked(int index) {
        if (index >= count) {
            throw new IndexOutOfBoundsException("Marked index " + index + " of " + count);
        }
        return marked[index];
    }

    /** Marks every key of the range. */
    public void markAll() {
        for (int key = 0; key < positions.length; key++) {
            setMark(key);
        }
    }

    /** Marks every key the other marker has marked, keeping the marks already set. */
    public void setMarks(Marker other) {
        for (int i = 0; i < other.count; i++) {
            setMark(other.marked[i]);
        }
    }

    /** Unmarks every key the other marker has marked. */
    public void clearMarks(Marker other) {
        for (int i = 0; i < other.count; i++) {
            clearMark(other.marked[i]);
        }
    }

    /** Makes this marker an exact copy of the other's marks. */
    public void copy(Marker other) {
        clear();
        setMarks(other);
    }

    /** Called when the key range grows to the given size. */
    protected void grow(int size) {
        int newSize = Math.max(size, positions.length * 2);
        int old = positions.length;
        positions = java.util.Arrays.copyOf(positions, newSize);
        java.util.Arrays.fill(positions, old, newSize, -1);
        marked = java.util.Arrays.copyOf(marked, newSize);
    }

    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(marked[i]);
        }
        return text.append('}').toString();
    }
}
