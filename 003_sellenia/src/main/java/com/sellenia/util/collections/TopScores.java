package com.sellenia.util.collections;

/**
 * The items with the highest scores among those added, at most a fixed number, ordered by
 * decreasing score. Of items with equal score the earlier added ranks first.
 */
public class TopScores {

    private final Object[] items;
    private final double[] scores;
    private int size;

    public TopScores(int capacity) {
        items = new Object[Math.max(capacity, 0)];
        scores = new double[Math.max(capacity, 0)];
    }

    /**
     * Adds the item if its score ranks among the top ones, pushing out the lowest when full.
     *
     * @return whether the item was kept.
     */
    public boolean add(Object item, double score) {
        if (items.length == 0 || (size == items.length && score <= scores[size - 1])) {
            return false;
        }
        int position = size < items.length ? size : size - 1;
        while (position > 0 && scores[position - 1] < score) {
            items[position] = items[position - 1];
            scores[position] = scores[position - 1];
            position--;
        }
        items[position] = item;
        scores[position] = score;
        if (size < items.length) {
            size++;
        }
        return true;
    }

    public int size() {
        return size;
    }

    public int capacity() {
        return items.length;
    }

    /** @return the item of the given rank, 0 for the highest score. */
    public Object getItem(int rank) {
        check(rank);
        return items[rank];
    }

    /** @return the score of the given rank, 0 for the highest. */
    public double getScore(int rank) {
        check(rank);
        return scores[rank];
    }

    public void reset() {
        java.util.Arrays.fill(items, 0, size, null);
        size = 0;
    }

    private void check(int rank) {
        if (rank < 0 || rank >= size) {
            throw new IndexOutOfBoundsException("Rank " + rank + " of " + size);
        }
    }
}
