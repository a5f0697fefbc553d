package com.sellenia.positioning.quantity;

/** This class represents a collection of signal strengths from a given set of qualities - one for each quantity.
 * Each quantity may occur just one time.
 *
 * All signal strengths are in logarithmic scale (decibels).
 * 
 */

public interface SignalStrengthMeasurementBuilder
extends QuantityMeasurementBuilder {
	
	/**
	 * These two constants bound the decibel scale, from -100 to 0. Defining them does not clamp
	 * the values passed to addSignalStrength.
	 */
	public static final double MIN_SIGNAL_STRENGTH = -100;
	public static final double MAX_SIGNAL_STRENGTH = 0;
	
	/** Adds a signal level from the quantity where id number is equal to the index
	 * of the table.
	 * @param signalStrength signal strength in logarithmic scale
	 * @param quantityId quantity ID device id
	 */
    public void addSignalStrength(double signalStrength, long quantityId);

}
