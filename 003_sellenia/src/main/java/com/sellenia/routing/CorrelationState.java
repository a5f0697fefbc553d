package com.sellenia.routing;

/**
 * Running sums of a correlation report: pairs of values are added one at a time and the Pearson
 * correlation of all pairs so far can be read at any time.
 */
class CorrelationState {

    private long count;
    private double sumX;
    private double sumY;
    private double sumXX;
    private double sumYY;
    private double sumXY;

    void add(double x, double y) {
        count++;
        sumX += x;
        sumY += y;
        sumXX += x * x;
        sumYY += y * y;
        sumXY += x * y;
    }

    void reset() {
        count = 0;
        sumX = sumY = sumXX = sumYY = sumXY = 0.0;
    }

    long getCount() {
        return count;
    }

    /**
     * NaN with fewer than two pairs or when either series is constant.
     */
    double getCorrelation() {
        if (count < 2) {
            return Double.NaN;
        }
        double covariance = sumXY - sumX * sumY / count;
        double varianceX = sumXX - sumX * sumX / count;
        double varianceY = sumYY - sumY * sumY / count;
        if (varianceX <= 0 || varianceY <= 0) {
            return Double.NaN;
        }
        return covariance / Math.sqrt(varianceX * varianceY);
    }
}
