package com.sellenia.positioning.quantity;

/** This class represents the radio signal levels at the same time as seen by the getPositioningQueryHandler()..
 * This is generic class - subclasses implement quantity set specific access for a certain quantity set and a certain quantity
 * type.
 *
 */
public interface QuantityMeasurements {

    /** Returns time when the device was observed.
	 */
	public long getTime();
	
	/**
	 * Valid indices for getMeasurement run from 0 to this count minus 1.
	 */
	public int getMeasurementCount();
	public QuantityMeasurement getMeasurement(int i);
}
