package com.sellenia.positioning.quantity;

/** This class represents measure of the quantity if well understood state at some time.
 * Some examples: signal strength, movement direction probabilties, noise...
 * 
 * @see QuantityID
 * 
 *
 */
public interface QuantityMeasurement {

	/** Return quantity id.
	 */
	public QuantityID getQuantityID();
	
	/** Returns quantity value.
	 * The meaning of the quantity value depends on the QuantityId
	 * (logarithmic signal strength for signal strengths, and so).
	 */
	public double getQuantityValue();
}
