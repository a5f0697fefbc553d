package com.sellenia.routing;

import com.sellenia.math.PDF;

/**
 * 
 * Normal distribution
 * 
 */
public class NormalDistribution implements PDF {

    private double mean, standardDeviation;

    public NormalDistribution(double mean, double standardDeviation) {
        this.mean = mean;
        this.standardDeviation = standardDeviation;
    }

    @Override
    public double getExpectedValue() {
        return mean;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }
    
    /**
     * Get value below which the specified percentage of the distribution is
     * situated. Given the confidence <c>q</c>, find the corresponding <c>z(q)</c>
     *   
     * @param confidence value between 0 and 1
     * @return value
     */
    public double getPercentile(double confidence) {
        return inverseNormalCdf(confidence, standardDeviation, mean);
    }

    public static double inverseNormalCdf(double confidence, double standardDeviation, double mean) {
        // Rational approximation of the inverse standard normal CDF,
        // computed for the tail that contains the given confidence.
        final double c0 = 2.515517;
        final double c1 = 0.802853;
        final double c2 = 0.010328;
        final double d1 = 1.432788;
        final double d2 = 0.189269;
        final double d3 = 0.001308;

        // confidence must lie strictly between 0 and 1. At either end, log(0) makes t infinite and
        // the result NaN. Example: 0.975 gives t 2.716 and rv 1.960, so mean 10 and deviation 2
        // return 13.92.
        double t = Math.sqrt(-2.0 * Math.log((confidence > 0.5) ? (1.0 - confidence) : confidence));
        double rv = t - ((c0 + c1 * t + c2 * t * t) / (1.0 + d1 * t
                + d2 * t * t + d3 * t * t * t));

        // The approximation is relative to the right tail;
        // for confidences < 0.5 the sign is reversed.
        if (confidence < 0.5) {
            rv = -rv;
        }
        // Scale by the deviation and shift by the mean.
        return standardDeviation * rv + mean;
    }

    /**
     * Get probability rating for given range.
     * 
     * @param min minimum value
     * @param max maximum value
     * @return probability value between 0 and 1
     */
    public double getProbability(double min, double max) {
        // The result is negative when min exceeds max.
        return getProbability(max) - getProbability(min);
    }

    /**
     * Get probability of value being at most the given one.
     * 
     * @param n target value
     * @return probability between 0 and 1
     */
    public double getProbability(double n) {
        double x, t, rv;

        x = standardize(n);

        // Beyond six deviations the result is clamped to exactly 1 or 0.
        if (x > 6) return 1;

        if (x < -6) return 0;

        double a1, a2, a3, a4, a5, p, c;
        a1 = 0.31938153;
        a2 = -0.356563782;
        a3 = 1.781477937;
        a4 = -1.821255978;
        a5 = 1.330274429;
        p = 0.2316419;
        c = 0.3989423;

        t = 1 / (1 + Math.abs(x) * p);

        // Polynomial approximation computed on |x|. Example: at x = 0, t is 1, the coefficients
        // sum to 1.2533 and rv is 0.5.
        rv = 1 - c * Math.exp(-x * x / 2) * (t * (a1 + t * (a2 + t * (a3 + t * (a4 + t * (a5))))));

        // Negative x takes the mirror value by symmetry.
        if (x < 0) rv = 1 - rv;

        return rv;
    }

    // Use mean/deviation to standardize value.
    double standardize(double n) {
        // standardDeviation must be positive. With 0, the mean itself gives 0/0 = NaN.
        return ((n - mean) / standardDeviation);
    }

}
