package com.sellenia.routing;

/**
 * Accumulates weighted sums and the largest value seen; reset() returns every field to its
 * starting state.
 */
public class RunningStatistics {
	private double sumWeight = 0.0;
	private double sumWeightedValue = 0.0;
	private double sumWeightedSquare = 0.0;
	private double maxValue = -Double.MAX_VALUE;
	public void reset() {
		sumWeight = 0.0;
		sumWeightedValue = 0.0;
		sumWeightedSquare  = 0.0;
		maxValue = -Double.MAX_VALUE;
	}
	
	public void add(double value, double weight) {
		sumWeight += weight;
		sumWeightedValue += weight*value;
		sumWeightedSquare += weight*value*value;
		maxValue = Math.max(value, maxValue);
	}
	
	/**
	 * E.g. add(2,1) then add(5,2) gives (2+10)/3 = 4. With no positive total weight it returns
	 * NaN.
	 */
	public float getMean() {
		return (sumWeight > 0.0) ? (float) (sumWeightedValue/sumWeight) : Float.NaN;
	}
}
