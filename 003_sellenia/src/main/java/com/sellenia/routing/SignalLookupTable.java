/*
 * Answers signal probability queries from precomputed tables. Each value is rounded after
 * subtracting offset and clamped to 0..size-1, and a NaN input maps to defaultValue or to index 0.
 */
package com.sellenia.routing;

public class SignalLookupTable implements ProbabilityFunctions {

   private int indexOf(double value) {
      if (Double.isNaN(value))
         return 0;
      // Example with offset -100 and size 101: -40.4 rounds to index 60, -120 clamps to 0, and 5
      // clamps to 100.
      int i = (int) Math.round(value - offset);
      return i < 0 ? 0 : i >= size ? (size - 1) : i;
   }

   public double probabilityBetween(double value, double ignore) {
      if (Double.isNaN(value))
         return defaultValue;
      return gainsByIndex[indexOf(value)];
   }

   public double logProbabilityBetween(double a, double b) {
      if (Double.isNaN(a)) {
         return cumulativeProbability(b);
      } else {
         if (Double.isNaN(b))
            return probabilityBetween(a, Double.NaN);
         return grid[indexOf(a)][indexOf(b)];
      }
   }

   public double cumulativeProbability(final double value) {
      return Double.isNaN(value) ? defaultValue : lossByIndex[indexOf(value)];
   }

   public double logCumulativeProbability(final double value) {
      // There is no NaN check here, so a NaN value reads profile[0].
      return profile[indexOf(value)];
   }

   int offset;
   int size;
   double defaultValue;
   double[] gainsByIndex;
   double[] lossByIndex;
   double[] profile;
   double[][] grid;
   int noiseFloor = -95;
}
