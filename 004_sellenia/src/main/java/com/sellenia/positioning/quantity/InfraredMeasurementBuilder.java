package com.sellenia.positioning.quantity;

/** This class represents infra red signals motion: as one signal per seen transmitters
 */

public interface InfraredMeasurementBuilder extends QuantityMeasurementBuilder {

	/**
	 * Called once for each transmitter seen.
	 */
	public void addInfraredSignalMeasurement(long receiverId);

}
