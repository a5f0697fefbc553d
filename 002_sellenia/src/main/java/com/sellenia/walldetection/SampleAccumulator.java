package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Collects airtime samples (shares of airtime, 0..1) and, when finished, their statistics and the
 * airtime they need in total.
 */
public class SampleAccumulator {

    /**
     * The statistics of the samples.
     */
    public static final class Statistics {
        private final int count;
        private final double sum;

        Statistics(int count, double sum) {
            this.count = count;
            this.sum = sum;
        }

        public int getCount() {
            return count;
        }

        public double getSum() {
            return sum;
        }

        /**
         * @return the mean of the samples, NaN when there are none
         */
        public double getAverage() {
            return count == 0 ? Double.NaN : sum / count;
        }
    }

    /**
     * The airtime summary of the samples.
     */
    public static final class Summary {
        private final double airtime;

        Summary(double airtime) {
            this.airtime = airtime;
        }

        /**
         * @return the airtime share the samples need to stay free for them, at most 1
         */
        public double getFreeAirtime() {
            return Math.min(1d, airtime);
        }
    }

    /**
     * The result of a finished accumulation.
     */
    public static final class Result {
        private final Statistics statistics;
        private final Summary summary;

        Result(Statistics statistics, Summary summary) {
            this.statistics = statistics;
            this.summary = summary;
        }

        public Statistics getStatistics() {
            return statistics;
        }

        public Summary getSummary() {
            return summary;
        }
    }

    private final SampleWindow window;
    private final double referenceValue;
    private final List<Double> samples = new ArrayList<>();
    private Result result;

    public SampleAccumulator(SampleWindow window) {
        this.window = window;
        this.referenceValue = Double.NaN;
    }

    /**
     * An accumulator for the estimates of one sample.
     *
     * @param referenceValue the value of the sample the estimates are for (kept for reports)
     */
    public SampleAccumulator(double referenceValue) {
        this.window = new SampleWindow(0);
        this.referenceValue = referenceValue;
    }

    /**
     * @return the samples, to which estimators add
     */
    public List<Double> getSamples() {
        return samples;
    }

    /**
     * @return a consumer adding each estimate as a sample
     */
    public BiConsumer<PlacementKey, Double> getAccumulator() {
        return (key, value) -> samples.add(value);
    }

    public double getReferenceValue() {
        return referenceValue;
    }

    /**
     * Computes the result from the samples in the window.
     */
    public void finish() {
        List<Double> used = samples;
        if (!window.isUnbounded() && samples.size() > window.getSize()) {
            used = samples.subList(samples.size() - window.getSize(), samples.size());
        }
        int count = 0;
        double sum = 0d;
        for (Double value : used) {
            if (value != null && !Double.isNaN(value)) {
                count++;
                sum += value;
            }
        }
        result = new Result(new Statistics(count, sum), new Summary(sum));
    }

    /**
     * @return the result of {@link #finish()}
     */
    public Result getResult() {
        if (result == null) {
            throw new IllegalStateException("finish must be called before getResult");
        }
        return result;
    }
}
