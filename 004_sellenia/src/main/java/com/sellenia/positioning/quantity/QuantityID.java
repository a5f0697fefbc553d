package com.sellenia.positioning.quantity;

/** Interface object for the quantity visible to the device.
 * Note: there might be many quantities of the same type
 * (for example different frequency channels, different wall thicknesses, different access points)
 * and the amount is limited by the map accuracy/density
 * (or communication instrument assigned automatic addresses).
 * Quantity might not be stationary if some of the current communication device positioning techniques
 * (like wlan/bluetooth/3G) will be used.
 * Logic behind equals & hashCode:
 * these objects represent single measurable quantity,
 * like single map object (like antenna or wall segment) or
 * single network (SSID + channel). So behaviour of a classical flyweight.
 * 
 * In any case, code should not be dependet on the actual QuantityID objects.
 *
 */
public interface QuantityID extends Comparable {

	
	/** Quantity identifier (number in the range [0,n-1]) .
	 * Values for QuantityMeasurement are sorted in the measurement by the QuantityID.
	 * Note: MotionQuantityID is avoided by the builders by moving its use to the
	 * PositionTrackingDataStore and PositionEstimator.
	 * Note: InfraredQuantityID are avoided by the builders by moving its use to the
	 * PositionTrackingDataStore and PositionEstimator.
	 * Note: Mutual measurements have quantity identifiers of their own, and it
	 * they basically hide other quantities behind mutual signal quantity id objects.
	 */
	public int    getIdNumber();
}
