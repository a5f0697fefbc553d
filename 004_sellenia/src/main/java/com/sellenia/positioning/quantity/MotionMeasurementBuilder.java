package com.sellenia.positioning.quantity;

/** This class represents simple motion: speed, movement direction, and movement probability.
 * See also {@link MotionMeasurement}.
 */

public interface MotionMeasurementBuilder extends QuantityMeasurementBuilder {

	/**
	 * The overall speed and its x and y components are set independently.
	 */
	public void setSpeed(double speed);
	public void setXSpeed(double xSpeed);
	public void setYSpeed(double ySpeed);
	public void setMotionProbability(double prob);

}
