/*
 * Holds running signal and variance averages, the last update time and a sample count for the
 * SlotEstimator that owns it.
 */
package com.sellenia.routing;

import com.sellenia.math.series.Average;

public class RunningAverages {
	Average signalAverage;
	Average varianceAverage;
	long lastUpdate;
	protected int sampleCount;
    final SlotEstimator owner;
	
    public RunningAverages(SlotEstimator owner) {
        this.owner = owner;
        signalAverage = new Average();
        varianceAverage = new Average();        
    }

	
}
