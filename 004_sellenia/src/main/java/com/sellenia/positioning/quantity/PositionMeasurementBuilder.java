package com.sellenia.positioning.quantity;

import com.sellenia.modelservice.MapPoint;

/** This class represents estimated position on map (coordinates on map + weight).
 * This can be used for example with IP-trace positioning, where users position is known
 * just when he/she has logged in. Between these points, we can give weaker hint
 * on the place where the tag was between the packet sent/received by the tag.
 * See also {@link PositionMeasurement}.
 */

public interface PositionMeasurementBuilder extends QuantityMeasurementBuilder {

	/** The position estimate of the user - this may be very weak or compared to relative probabilities
	 * of the signal strength.
	 * Specify never position without also giving weight value
	 * @param mapPoint
	 * @param weight
	 */
	public void setPosition(MapPoint mapPoint, double weight);
	
	/** Gives estimate for the position and sets the deviation in
	 * slope coordinates (meters).
	 * @param xDeviation
	 * @param yDeviation
	 */
	public void setEstimatedPosition(MapPoint mapPoint, double xDeviation, double yDeviation);

}
