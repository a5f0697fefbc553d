package com.sellenia.math;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A weighted histogram over integer bins, kept sparse. Real values go to the nearest bin. It also
 * serves as a distribution whose probabilities are the bin weights over the total weight.
 */
public class CompactHistogram implements SampleBasedPDF {

    /** Share of a distribution's probability left out at each end by {@link #CompactHistogram(PDF)}. */
    private static final double TAIL = 0.0005;

    private final TreeMap<Integer, double[]> weights = new TreeMap<Integer, double[]>();
    private double total;
    private double sum;

    public CompactHistogram() {
    }

    /**
     * A histogram of the distribution: each integer bin between its 0.05 and 99.95 percentiles
     * gets the probability of the values that round to it.
     */
    public CompactHistogram(PDF distribution) {
        double low = distribution.getPercentile(TAIL);
        double high = distribution.getPercentile(1 - TAIL);
        if (Double.isNaN(low) || Double.isNaN(high)) {
            return;
        }
        for (long bin = Math.round(low); bin <= Math.round(high); bin++) {
            double probability = distribution.getProbability(bin - 0.5, bin + 0.5);
            if (probability > 0) {
                add((int) bin, probability);
            }
        }
    }

    /** Adds weight to a bin. */
    public void add(int bin, double weight) {
        double[] cell = weights.get(Integer.valueOf(bin));
        if (cell == null) {
            cell = new double[1];
            weights.put(Integer.valueOf(bin), cell);
        }
        cell[0] += weight;
        total += weight;
        sum += bin * weight;
    }

    /** Adds weight to the bin nearest the value. */
    public void addDouble(double value, double weight) {
        add((int) Math.round(value), weight);
    }

    public void addSample(double value, double weight) {
        addDouble(value, weight);
    }

    public void reset() {
        weights.clear();
        total = 0;
        sum = 0;
    }

    /** @return the weight of the bin. */
    public double getCount(int bin) {
        double[] cell = weights.get(Integer.valueOf(bin));
        return cell == null ? 0 : cell[0];
    }

    /** @return the total weight. */
    public double getTotal() {
        return total;
    }

    /**
     * @return the total weight as a share: for a histogram made from a distribution, the share of
     *         its probability the bins hold.
     */
    public double getPercentage() {
        return total;
    }

    /** @return the sum of bin times weight. */
    public double getSum() {
        return sum;
    }

    /** @return the weighted mean bin; NaN when empty. */
    public double getAverage() {
        return total == 0 ? Double.NaN : sum / total;
    }

    public double getExpectedValue() {
        return getAverage();
    }

    /** @return the share of the weight in bins from min to max, both included. */
    public double getProbability(double min, double max) {
        if (total == 0) {
            return 0;
        }
        double inside = 0;
        for (Iterator<Map.Entry<Integer, double[]>> it = weights.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, double[]> entry = it.next();
            int bin = entry.getKey().intValue();
            if (bin >= min && bin <= max) {
                inside += entry.getValue()[0];
            }
        }
        return inside / total;
    }

    /** @return the lowest bin at which the cumulative weight reaches the share; NaN when empty. */
    public double getPercentile(double share) {
        if (total == 0) {
            return Double.NaN;
        }
        double target = share * total;
        double cumulative = 0;
        int bin = 0;
        for (Iterator<Map.Entry<Integer, double[]>> it = weights.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, double[]> entry = it.next();
            bin = entry.getKey().intValue();
            cumulative += entry.getValue()[0];
            if (cumulative >= target) {
                return bin;
            }
        }
        return bin;
    }

    /** Prints "bin share" lines, the share being the bin's weight over the total weight. */
    public void print(PrintStream out) {
        for (Iterator<Map.Entry<Integer, double[]>> it = weights.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, double[]> entry = it.next();
            out.println(entry.getKey() + " " + (total == 0 ? 0 : entry.getValue()[0] / total));
        }
    }

    /** Prints "bin weight" lines. */
    public void printCounts(PrintStream out) {
        for (Iterator<Map.Entry<Integer, double[]>> it = weights.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, double[]> entry = it.next();
            out.println(entry.getKey() + " " + entry.getValue()[0]);
        }
    }
}
