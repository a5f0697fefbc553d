package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningStatistics;

/**
 * Plain long counters starting at zero, with no synchronization. Concurrent updates need locking
 * from outside.
 */
public class PositioningStatisticsImpl implements PositioningStatistics {
	
	//------------------------------------ members -------------------------------

	private long currentHistoryLength = 0;
	
	private long historyResetCount = 0;
	
	private long invalidSignalVectorCount = 0;
		
	private long lowQualityCount = 0;

	// ---------------------------------------- PositioningStatistics implementation -----

	public long getCurrentHistoryLenght() {
		return currentHistoryLength;
	}

	public long getHistoryResetCount() {
		return historyResetCount;
	}

	public long getInvalidSignalVectorCount() {
		return invalidSignalVectorCount;
	}

	public long getLowQualityCount() {
		return lowQualityCount;
	}
	
	// -------------------------------------- Methods modifying the statistics -----
	
	/**
	 * Increments the statistics of time series history length.
	 */
	public void incrementHistoryLength() {
		currentHistoryLength++;
	}

	/**
	 * Resets the statistics of time series history length and 
	 * increments the history reset count.
	 */	
	public void resetHistory() {
		// Only the history length is zeroed. The invalid-signal and low-quality counts are kept.
		currentHistoryLength = 0;
		historyResetCount++;
	}

	/**
	 * Increments the invalid signal vector count
	 */	
	public void countInvalidSignalVector() {
		invalidSignalVectorCount++;
	}
	
	/**
	 * Increments the low quality count
	 */	
	public void countLowQuality() {
		lowQualityCount++;
	}
	
	/**
	 * Returns a copy of this class.
	 */
	public PositioningStatistics copyStatistics() {
		// A snapshot: later changes to either object do not show in the other.
		PositioningStatisticsImpl p = new PositioningStatisticsImpl();
		p.currentHistoryLength = this.currentHistoryLength;
		p.historyResetCount = this.historyResetCount;
		p.invalidSignalVectorCount = this.invalidSignalVectorCount;
		p.lowQualityCount = this.lowQualityCount;
		return p;
	}
	
	/** 
	 * Clones the information.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always returns a fresh copy from copyStatistics and never throws, whether or not the
		// class is Cloneable.
		return this.copyStatistics();
	}
	
}
