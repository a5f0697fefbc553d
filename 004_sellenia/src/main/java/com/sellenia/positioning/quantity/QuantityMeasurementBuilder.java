package com.sellenia.positioning.quantity;

/**
 * Call reset, then setTime, then add quantities, then build. timeHasBeenSet checks the middle
 * step.
 */
public interface QuantityMeasurementBuilder {


	/** The time performed.
	 */
	public void setTime(long timeMs);

	/**
	 * Create a couple of scanned models - just one will be returned by the method.
	 */
	public QuantityMeasurements build();

	/** Create a new measure for the next seen visibility quantity.
	 * Set time before adding any more quantities.
	 */
	public void reset();

	/** Has the time been set?
	 */
	public boolean timeHasBeenSet();
}
