package com.sellenia.routing;

/**
 * Ring buffer of the latest signal samples of a target, each a time, a quantity index and a
 * value. When the buffer is full the oldest sample is overwritten. Samples are expected in
 * non-decreasing time order.
 */
public class SampleRingBuffer {

    private final long[] times;
    private final int[] indices;
    private final float[] values;

    /** Position of the oldest sample. */
    private int first;

    /** Number of samples held. */
    private int count;

    public SampleRingBuffer(short quantityCount, short capacity) {
        int size = Math.max(1, (int) capacity);
        this.times = new long[size];
        this.indices = new int[size];
        this.values = new float[size];
    }

    public void addSample(long time, int quantityIndex, float value) {
        int pos;
        if (count < times.length) {
            pos = (first + count) % times.length;
            count++;
        } else {
            pos = first;
            first = (first + 1) % times.length;
        }
        times[pos] = time;
        indices[pos] = quantityIndex;
        values[pos] = value;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int size() {
        return count;
    }

    /** Time of the newest sample; Long.MIN_VALUE when the buffer is empty. */
    public long getLatestTime() {
        if (count == 0) {
            return Long.MIN_VALUE;
        }
        return times[(first + count - 1) % times.length];
    }

    /** Drops every sample. */
    public void reset() {
        first = 0;
        count = 0;
    }

    /**
     * Passes the samples with from &lt;= time &lt;= to, oldest first, to the filter until it
     * returns false.
     */
    public void forEachUntil(long from, long to, SampleFilter filter) {
        for (int i = 0; i < count; i++) {
            int pos = (first + i) % times.length;
            long t = times[pos];
            if (t < from) {
                continue;
            }
            if (t > to) {
                break;
            }
            if (!filter.accept(t, indices[pos], values[pos])) {
                break;
            }
        }
    }
}
