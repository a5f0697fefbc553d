package com.sellenia.routing;

/**
 * Accumulates a weighted mean, variance and maximum of values.
 */
class RunningStats {

    double sum = 0;
    double weightedSum = 0;
    double squareSum = 0;
    double maxValue = -Double.MAX_VALUE;
    // Pending value of the current timestamp
    long lastTime = -1;
    double pendingValue = Double.NaN;
    double pendingWeight = 0;

    /**
     * NaN values are ignored. With timestamp >= 0 and verbose off, only the largest value per run
     * of equal timestamps counts, with its own weight: 3 and 5 at time 10, then 2 at time 11,
     * commit 5 and leave 2 pending.
     */
    void add(long timestamp, double value, double extWeight) {
    	
    	if (Double.isNaN(value)) {
    		return;
    	}
    	
    	if (timestamp >= 0 && !WindowMaxSignalBuilder.verbose) {
    		// use max filtering within the same timestamp.
    		
    		// compare timestamps to detect when a new timestamp has started
    		if (lastTime >=0 && timestamp != lastTime) {
    			// commit the computation of the previous timestamp
    			flush();
    		}
    		// Store the value if it is the maximum in its window so far
    		if (lastTime < 0 || value > pendingValue) {
    			pendingValue = value;
    			pendingWeight = extWeight;
    		}
    		
    		// memorize the time stamp
    		lastTime = timestamp;
    		
    	}
    	else {
    		// put this value in to the sums and don't update the time
    		pendingValue = value;
    		pendingWeight = extWeight;
    		
    		// accumulate sums immediately
    		flush();
    	}
	}
    
    void flush() {
    	if (!Double.isNaN(pendingValue)) {
    		sum += pendingWeight;
    		weightedSum += pendingWeight * pendingValue; 
    		squareSum += pendingWeight * pendingValue * pendingValue;
    		maxValue = Math.max(pendingValue, maxValue);
    	}
    	// clear all 'buffers'
    	pendingValue = Double.NaN;
    	pendingWeight = 0;
    	lastTime = -1;
    }
    
    
    /** Commits the pending value, if any.
     */
    public void commitPending() {
    	if (lastTime >= 0 && !Double.isNaN(pendingValue)) {
    		flush();
    	}
    }

    float mean() {
        return sum > 0 ? (float) (weightedSum / sum) : Float.NaN;
    }

    float variance() {
        if (sum <= 0) {
            return Float.NaN;
        }

        double mean = mean();
        // Weighted population variance, E[x²] minus mean²: weights 1 and values 1 and 3 give 10/2
        // - 2² = 1.
        return (float) ((squareSum / sum) - mean * mean);
    }

    public float getMaxValue() {
        return sum > 0 ? (float) maxValue : Float.NaN;
    }

}
