/*
 * Collects, for each quantity index, the samples within timeRangeMillis either side of a reference
 * time and turns them into value and probability pairs in a per-quantity ValueAccumulator.
 * accumulate clears the marker, stores the window and weight function, and has the ring buffer
 * call accept for each sample. accept gives each sample a probability over a time interval around
 * it, closing the previous sample's interval when a new sample arrives. After the pass, accumulate
 * closes the last open interval of each touched quantity. getAccumulator returns null for
 * quantities not touched in the latest pass.
 */
package com.sellenia.routing;

import com.sellenia.math.WeightFunction;
import com.sellenia.math.util.Marker;
import com.sellenia.math.weight.ConstantWeightFunction;

public class WindowedSignalAccumulator implements SampleFilter {
   private ValueAccumulator[] accumulators;
   private long[] times;
   private double[] probabilities;
   private double[] values;
   private double[] weights;
   private Marker marker;
   private long startTime;
   private TimeWindowConfig config;
   private WeightFunction weightFunction;
   private static final WeightFunction DEFAULT_WEIGHT = new ConstantWeightFunction(
         1.0D);

   public WindowedSignalAccumulator(int quantityCount) {
      this.marker = new Marker(quantityCount);
      this.accumulators = new ValueAccumulator[quantityCount];
      this.times = new long[quantityCount];
      this.values = new double[quantityCount];
      this.probabilities = new double[quantityCount];
      this.weights = new double[quantityCount];
      for (int i = 0; i < this.accumulators.length; i++) {
         this.accumulators[i] = new ValueAccumulator();
      }
   }

   public void accumulate(SampleRingBuffer buffer, long timestamp,
         TimeWindowConfig windowConfig, WeightFunction weight) {
      WeightFunction weightFn = weight;
      // A null weight function falls back to a constant weight of 1.
      if (weight == null) {
         weightFn = DEFAULT_WEIGHT;
      }
      this.weightFunction = weightFn;
      this.marker.clear();
      this.config = windowConfig;
      this.startTime = timestamp;
      buffer.forEachUntil(timestamp - windowConfig.timeRangeMillis, timestamp
            + windowConfig.timeRangeMillis, this);
      // close the probability interval of the last sample seen for each quantity
      for (int idx = 0; idx < this.marker.getMarkedCount(); idx++) {
         int i = this.marker.getMarked(idx);
         // Times are converted to seconds. For example, a last sample 2500 ms after timestamp
         // gives tdiff 2.5, and its interval ends at 2.5 + lastValueTime, capped at timeRange.
         double tdiff = (this.times[i] - timestamp) / 1000.0D;
         double prob = windowConfig.timeDeviationFilter.getProbability(tdiff, Math
               .min(tdiff + windowConfig.lastValueTime, windowConfig.timeRange));
         this.accumulators[i].add(this.values[i], this.probabilities[i] + prob);
      }
   }

   /**
    * The arrays keep their contents between passes, so the marker decides whether an accumulator
    * belongs to the latest pass.
    */
   public ValueAccumulator getAccumulator(int idx) {
      if (this.marker.hasMark(idx)) {
         return this.accumulators[idx];
      }
      return null;
   }

   /**
    * Not checked against the marker, so an untouched index returns its weight from an earlier
    * pass.
    */
   public double getWeight(int idx) {
      return this.weights[idx];
   }

   public Marker getMarker() {
      return this.marker;
   }

   @Override
   public boolean accept(long timestamp, int idx, float value) {
      double tdiff = (timestamp - this.startTime) / 1000.0D;
      // On the first sample of a quantity in this pass, its accumulator is reset and an interval
      // is opened. The interval reaches back lastValueTime from the sample, but not before
      // -timeRange, and ends at the sample itself.
      if (!this.marker.hasMark(idx)) {
         this.marker.setMark(idx);
         this.accumulators[idx].reset();
         this.weights[idx] = this.weightFunction.getWeight(tdiff);
         this.times[idx] = timestamp;
         this.values[idx] = value;
         this.probabilities[idx] = this.config.timeDeviationFilter
               .getProbability(Math.max(tdiff - this.config.lastValueTime,
                     -this.config.timeRange), tdiff);
      } else {
         // split the interval between the previous and the current sample at its midpoint
         double lastTdiff = (this.times[idx] - this.startTime) / 1000.0D;
         // Example: a previous sample at 1.0 s and this one at 3.0 s give a midpoint of 2.0. The
         // previous sample's interval is closed at min(1.0 + lastValueTime, 2.0), and the new one
         // opens at max(2.0, 3.0 - lastValueTime).
         double next = (tdiff + lastTdiff) / 2.0D;
         double prob = this.config.timeDeviationFilter.getProbability(lastTdiff,
               Math.min(lastTdiff + this.config.lastValueTime, next));
         this.accumulators[idx].add(this.values[idx], this.probabilities[idx] + prob);
         this.times[idx] = timestamp;
         this.values[idx] = value;
         this.probabilities[idx] = this.config.timeDeviationFilter.getProbability(
               Math.max(next, tdiff - this.config.lastValueTime), tdiff);
         // Keeps the largest weight seen for this quantity during the pass.
         this.weights[idx] = Math.max(this.weights[idx], this.weightFunction
               .getWeight(tdiff));
      }
      return true;
   }
}
