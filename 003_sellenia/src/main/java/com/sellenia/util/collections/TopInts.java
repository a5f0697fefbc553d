package com.sellenia.util.collections;

/**
 * The int values with the highest scores among those added, at most the capacity given, ordered
 * by decreasing score.
 */
public class TopInts {

    private int[] values;
    private double[] scores;
    private int size;

    public TopInts(int capacity) {
        values = new int[Math.max(capacity, 1)];
        scores = new double[values.length];
    }

    /**
     * Inserts the value at its rank, pushing out the lowest when full; of equal scores the earlier
     * added ranks first.
     */
    public void add(int value, double score) {
        if (size == values.length) {
            if (score <= scores[size - 1]) {
                return;
            }
            size--;
        }
        int position = size;
        while (position > 0 && scores[position - 1] < score) {
            values[position] = values[position - 1];
            scores[position] = scores[position - 1];
            position--;
        }
        values[position] = value;
        scores[position] = score;
        size++;
    }

    public int size() {
        return size;
    }

    /** @return the value of the given rank, 0 for the highest score. */
    public int getInt(int rank) {
        check(rank);
        return values[rank];
    }

    /** @return the score of the given rank, 0 for the highest. */
    public double getScore(int rank) {
        check(rank);
        return scores[rank];
    }

    /** Removes the entry with the highest score. */
    public void removeFirst() {
        check(0);
        System.arraycopy(values, 1, values, 0, size - 1);
        System.arraycopy(scores, 1, scores, 0, size - 1);
        size--;
    }

    public void reset() {
        size = 0;
    }

    private void check(int rank) {
        if (rank < 0 || rank >= size) {
            throw new IndexOutOfBoundsException("Rank " + rank + " of " + size);
        }
    }
}
