/*
 * Accumulates weighted sums of samples and of their squares, together with the weight of present
 * samples and the total weight that includes missing ones. Samples arrive through addValue or
 * addValueWithWeight, or other accumulators are merged in with scaling through add and addAll.
 * finish must then run to derive the mean, standard deviation and missing ratio that getMean,
 * getMissingRatio, toHistogram and toString report.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;

public class WeightedStatistics {
    
    // Fields --------------------------------------------------------
    
    int index;
    int group;
    
    private float weightedSum       = 0.0F;
    private float weightedSquareSum = 0.0F;
    private float weight            = 0.0F;
    private float totalWeight       = 0.0F;

    private float mean;
    private float stdDev;
    private float missingRatio;

    // Constructors --------------------------------------------------

    public WeightedStatistics (int index) {
        this.index = index;
    }
    
    // Methods -------------------------------------------------------
    
    public void add(WeightedStatistics impact, double amount) {

        // An accumulator with no total weight contributes nothing, even if its other sums are
        // non-zero.
        if (impact.totalWeight > 0) {
          this.weight            += amount*impact.weight;
          this.weightedSum       += amount*impact.weightedSum;
          this.weightedSquareSum += amount*impact.weightedSquareSum;
          this.totalWeight += amount*impact.totalWeight;
        }
    }

    public void finish() {

        // Calculate statistics portion
        if (weight > 0) {
            mean   = weightedSum/weight;
            // Variance is the mean square minus the squared mean: samples 2 and 4 at amount 1 give
            // sums 6 and 20 over weight 2, so the mean is 3 and stdDev is sqrt(10-9) = 1.
            stdDev = (float) Math.sqrt((weightedSquareSum/weight) - (mean*mean));
        }
        else {
            mean   = Float.NaN;
            stdDev = Float.NaN;
        }

        // Determine 'missingRatio'
        if (totalWeight > 0) {
            // Adding one NaN sample to those two gives weight 2 over a total of 3, so the ratio is
            // 1/3.
            missingRatio = (float) (1.0-weight/totalWeight);
        }
        else {
            missingRatio = 1.0F;  // Nothing present, nothing missing
        }
    }

    public double getMean() {
        // Zero until finish runs, and later additions do not change it until finish is called
        // again.
        return mean;
    }

    public double getMissingRatio() {
        return missingRatio;
    }

    public void addValue(float sampleValue, double amount) {

        addValueWithWeight(sampleValue, amount, amount);
    }

    public void addValueWithWeight(float sampleValue, double amount, double weightedAmount) {

        // A NaN sample counts only toward totalWeight, which is how missing values reach
        // missingRatio.
        if (!Float.isNaN(sampleValue)) {
            weightedSum += sampleValue*amount;
            weightedSquareSum += sampleValue*sampleValue*amount;
            weight += amount;
        }
        totalWeight += weightedAmount;
    }

    public double getMissingWeight() {
        return totalWeight - weight;
    }

    public double getWeight() {
        return weight;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public boolean hasWeight() {
        return (weight > 0);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Q=").append(index);
        buffer.append(",tot=").append(totalWeight);
        buffer.append(",avg=").append(mean);  // Set by finish().
        buffer.append("]");
        return buffer.toString();
    }

    // Adds each member scaled by its matching weight.
    public void addAll(WeightedStatistics[] members, double[] weights) {

        for (int i=0; i<members.length; i++) {
            // weights needs at least members.length entries; indexing beyond its end throws
            // ArrayIndexOutOfBoundsException.
            add(members[i], weights[i]);
        }
    }

    public int   getIndex() { return this.index;  }
    public void setGroup (int group) { this.group = group; }
    public int   getGroup() { return this.group; }

    // No-op setters
    public void setSmoothing(double smoothing) {}
    public void setDecay(double decay) {}

    public double getWeightedSum() {
        return weightedSum;
    }
    
    public double getWeightedSquareSum() {
        return weightedSquareSum;
    }

    public CompactHistogram toHistogram() {
        // Uses the mean and stdDev computed by the most recent finish.
        return new CompactHistogram (
        new NormalDistribution(mean, stdDev));
    }
}
