package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;

import org.apache.commons.collections.Closure;

/**
 * Passed as a closure over listeners: each object must be a ScanListener and is handed this
 * collector.
 */
class ScanMeasurementCollector implements ScanSource, Closure {
	Scanning scan;

	int count;

	final ScanningBuffer owner;

	ScanMeasurementCollector(ScanningBuffer buffer) {
		this.owner = buffer;
	}

	/**
	 * @see com.sellenia.routing.ScanSource#getScanning()
	 */
	public Scanning getScanning() {
		return scan;
	}

	/**
	 * @see com.sellenia.routing.ScanSource#getCount()
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @see com.sellenia.routing.ScanSource#getMeasurement(int)
	 */
	public com.sellenia.modelservice.SignalStrengthMeasurement getMeasurement(
			int n) {
		// Reads owner's shared list directly, and n is not checked against count.
		return (com.sellenia.modelservice.SignalStrengthMeasurement) owner.measurements
				.get(n);
	}

	/**
	 * @see org.apache.commons.collections.Closure#execute(java.lang.Object)
	 */
	public void execute(Object obj) {
		((ScanListener) obj).notifyResult(this);
	}
}
