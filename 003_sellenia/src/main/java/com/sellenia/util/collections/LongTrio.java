package com.sellenia.util.collections;

/**
 * Three longs kept together, such as an amount, a processed count and a failure count. Trios
 * order by their first, then second, then third value, so they can key sorted maps.
 */
public class LongTrio implements Comparable<LongTrio> {

    private long first;
    private long second;
    private long third;

    public LongTrio(long first, long second, long third) {
        setValues(first, second, third);
    }

    public void setValues(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }

    public long getThird() {
        return third;
    }

    public int compareTo(LongTrio other) {
        int order = Long.compare(first, other.first);
        if (order == 0) {
            order = Long.compare(second, other.second);
        }
        return order != 0 ? order : Long.compare(third, other.third);
    }

    public boolean equals(Object other) {
        if (!(other instanceof LongTrio)) {
            return false;
        }
        LongTrio that = (LongTrio) other;
        return first == that.first && second == that.second && third == that.third;
    }

    public int hashCode() {
        return (Long.hashCode(first) * 31 + Long.hashCode(second)) * 31 + Long.hashCode(third);
    }

    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
