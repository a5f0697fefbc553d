/*
 * Holds summary statistics for one signal source: scan count, observation count, average,
 * variance, maximum and belief. The add method merges two summaries. A single id field serves
 * logical and physical sources, read according to signalSourceIdType. The setters write id and
 * type together, and the type-specific getters return -1 when the type does not match. The add
 * method rebuilds totals from each side's count, average and variance before combining them.
 */
package com.sellenia.modelservice;

public class SignalValueSummary {

	public enum SignalSourceIdType {
		LOGICAL,
		PHYSICAL,
		;
	}
	
	/**
	 * -1 means no id, so the has-methods report false until an id of 0 or more is set.
	 */
	private long signalSourceId = -1;
	private SignalSourceIdType signalSourceIdType = SignalSourceIdType.LOGICAL;
	private float scanCount = 0;
	private float observationCount = 0;
	/**
	 * NaN marks a statistic with no value yet, and add treats a NaN maximum as absent.
	 */
	private float maximum = Float.NaN;
	private float average = Float.NaN;
	private float variance = Float.NaN;
	private float belief = 1.0f;

	public SignalValueSummary() {
	}
	
	/**
	 * Leaves signalSourceIdType at LOGICAL, so this id is read as a logical source id.
	 */
	public SignalValueSummary(long logicalSignalSourceId, float scanCount, float observationCount, float average,
			float variance, float maximum, float belief) {
		this.signalSourceId = logicalSignalSourceId;
		this.scanCount = scanCount;
		this.observationCount = observationCount;
		this.average = average;
		this.variance = variance;
		this.maximum = maximum;
		this.belief = belief;
	}
	
	public SignalValueSummary(long logicalSignalSourceId, SignalSourceIdType idType, float scanCount, float observationCount, float average,
			float variance, float maximum, float belief) {
		this.signalSourceId = logicalSignalSourceId;
		this.signalSourceIdType = idType;
		this.scanCount = scanCount;
		this.observationCount = observationCount;
		this.average = average;
		this.variance = variance;
		this.maximum = maximum;
		this.belief = belief;
	}

	public SignalValueSummary(SignalValueSummary ss) {
		this.signalSourceId = ss.signalSourceId;
		this.signalSourceIdType = ss.signalSourceIdType;
		this.scanCount = ss.scanCount;
		this.observationCount = ss.observationCount;
		this.average = ss.average;
		this.variance = ss.variance;
		this.maximum = ss.maximum;
		this.belief = ss.belief;
	}

	/** 
	 * Adds signal summary numbers from another SignalValueSummary to this one.
	 * @param ss SignalSummary to be added to this one.
	 */
	public void add(SignalValueSummary ss) {
		scanCount += ss.scanCount;
		// getSquareSum and getSum read the current count, average and variance, so both totals are
		// taken before those fields are overwritten. For example, counts 2 and 2, averages 3 and 5
		// and variances 1 and 1 give sums 6 and 10 and square sums 20 and 52. The new average is
		// then 16/4 = 4 and the variance 72/4 - 16 = 2. If both counts are 0, the division is 0/0
		// and average and variance become NaN.
		float x2sum = getSquareSum();
		float y2sum = ss.getSquareSum();
		float newObservationCount = observationCount + ss.observationCount;
		float newAverage = (getSum() + ss.getSum()) / newObservationCount;
		variance = (x2sum + y2sum) / newObservationCount - newAverage * newAverage;
		average = newAverage;
		observationCount = newObservationCount;
		// A NaN maximum means no value yet, so the other side's maximum is kept as is.
		maximum = Float.isNaN(maximum) ? ss.maximum : Float.isNaN(ss.maximum) ? maximum : Math.max(maximum, ss.maximum);
		// Belief keeps the larger value; the id and its type are left unchanged.
		belief = Math.max(belief, ss.belief);
	}

	/**
	 * Recovers the sum of squares as count * (variance + average^2). An empty summary yields 0, so
	 * its NaN average and variance do not spread into add.
	 */
	private float getSquareSum() {
		return observationCount == 0 ? 0 : observationCount * (variance + average * average);
	}

	private float getSum() {
		return observationCount == 0 ? 0 : average * observationCount;
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	/**
	 * @return Logical signal source id: -1 if there is not any
	 */
	public long getLogicalSignalSourceId() {
		if (signalSourceIdType.equals(SignalSourceIdType.LOGICAL)) {
			return signalSourceId;
		} else {
			return -1;
		}
	}

	/**
	 * @return Physical signal source id: -1 if there is not any
	 */
	public long getPhysicalSignalSourceId() {
		if (signalSourceIdType.equals(SignalSourceIdType.PHYSICAL)) {
			return signalSourceId;
		} else {
			return -1;
		}
	}

	public long getSignalSourceId() {
		return signalSourceId;
	}
	
	public SignalSourceIdType getSignalSourceIdType() {
		return signalSourceIdType;
	}

	public void setLogicalSignalSourceId(long logicalSignalSourceId) {
		this.signalSourceId = logicalSignalSourceId;
		this.signalSourceIdType = SignalSourceIdType.LOGICAL;
	}
	
	public void setPhysicalSignalSourceId(long physicalSignalSourceId) {
		this.signalSourceId = physicalSignalSourceId;
		this.signalSourceIdType = SignalSourceIdType.PHYSICAL;
	}

	public float getObservationCount() {
		return observationCount;
	}

	public void setObservationCount(float observationCount) {
		this.observationCount = observationCount;
	}

	public float getScanCount() {
		return scanCount;
	}

	public void setScanCount(float scanCount) {
		this.scanCount = scanCount;
	}

	public void addScanCount(float scanCountAdded) {
		this.scanCount += scanCountAdded;
	}

	public float getVariance() {
		return variance;
	}

	public void setVariance(float variance) {
		this.variance = variance;
	}

	/**
	 * Returns a fraction, not a percentage: 10 scans and 7 observations give 0.3. Returns NaN when
	 * no scans were counted.
	 */
	public float getFailedScanPercentage() {
		return (scanCount > 0) ? (float) (1.0 - observationCount / scanCount) : Float.NaN;
	}

	public float getBelief() {
		return belief;
	}
	
	public void setBelief(float belief) {
		this.belief = belief;
	}
	
	public float getMaximum() {
		return maximum;
	}
	
	public void setMaximum(float maximum) {
		this.maximum = maximum;
	}

	@Override
	public String toString() {
		return "SigSum(" + 
				this.signalSourceId + "," +
				this.scanCount + "," + 
				this.observationCount + "," + 
				this.average + "," + 
				this.variance + "," +
				this.maximum + "," +
				this.belief + ")";
	}

	/**
	 * False for the default id -1 even though the default type is LOGICAL.
	 */
	public boolean hasLogicalSignalSourceId() {
		return signalSourceIdType.equals(SignalSourceIdType.LOGICAL) && signalSourceId >= 0;
	}
	
	public boolean hasPhysicalSignalSourceId() {
		return signalSourceIdType.equals(SignalSourceIdType.PHYSICAL) && signalSourceId >= 0;
	}
}
