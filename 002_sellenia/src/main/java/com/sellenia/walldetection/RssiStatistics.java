package com.sellenia.walldetection;

/**
 * Statistics (dBm) of the signal one radio receives from another.
 */
public class RssiStatistics {

    private int count;
    private double sum;
    private double min = Double.POSITIVE_INFINITY;
    private double max = Double.NEGATIVE_INFINITY;

    public void add(double rssiDbm) {
        if (Double.isNaN(rssiDbm)) {
            return;
        }
        count++;
        sum += rssiDbm;
        min = Math.min(min, rssiDbm);
        max = Math.max(max, rssiDbm);
    }

    public int getCount() {
        return count;
    }

    /**
     * @return the mean, NaN without values
     */
    public double getAverage() {
        return count == 0 ? Double.NaN : sum / count;
    }

    public double getMin() {
        return count == 0 ? Double.NaN : min;
    }

    public double getMax() {
        return count == 0 ? Double.NaN : max;
    }

    @Override
    public String toString() {
        return "avg:" + getAverage() + " min:" + getMin() + " max:" + getMax() + " n:" + count;
    }
}
