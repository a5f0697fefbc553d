package com.sellenia.walldetection;

/**
 * Weighted statistics of one signal (in dBm) at a point: the weighted average, the extremes and
 * the total weight of the samples added.
 */
public class SignalStatistic {

    private double weightedSum = 0.0;
    private double weight = 0.0;
    private double min = Double.POSITIVE_INFINITY;
    private double max = Double.NEGATIVE_INFINITY;

    /**
     * Non-finite values and non-positive weights are ignored.
     */
    public void add(double valueDbm, double sampleWeight) {
        if (!Double.isFinite(valueDbm) || !(sampleWeight > 0.0)) {
            return;
        }
        weightedSum += valueDbm * sampleWeight;
        weight += sampleWeight;
        min = Math.min(min, valueDbm);
        max = Math.max(max, valueDbm);
    }

    /**
     * Adds the other statistic's samples, their weights scaled by the given weight.
     */
    public void add(SignalStatistic other, double scale) {
        if (other == null || !other.hasAverage() || !(scale > 0.0)) {
            return;
        }
        weightedSum += other.weightedSum * scale;
        weight += other.weight * scale;
        min = Math.min(min, other.min);
        max = Math.max(max, other.max);
    }

    public boolean hasAverage() {
        return weight > 0.0;
    }

    /**
     * @return the weighted average; NaN when nothing was added
     */
    public double getAverage() {
        return hasAverage() ? weightedSum / weight : Double.NaN;
    }

    public double getWeight() {
        return weight;
    }

    public double getMin() {
        return hasAverage() ? min : Double.NaN;
    }

    public double getMax() {
        return hasAverage() ? max : Double.NaN;
    }

    @Override
    public String toString() {
        return hasAverage() ? String.format("%.1f dBm (%.1f..%.1f, weight %.2f)", getAverage(), min, max, weight) : "-";
    }
}
