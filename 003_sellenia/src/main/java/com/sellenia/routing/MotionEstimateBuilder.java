/*
 * Turns each motion setter into a QuantityMeasurementImpl that is added through the inherited
 * addMeasurement. Motion probability, speed, x speed and y speed are tagged with the four reserved
 * quantity ids of the owning DefaultQuantityService.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.MotionMeasurementBuilder;

/*
 * Implements MotionMeasurementBuilder.
 */
class MotionEstimateBuilder extends TimedMeasurementBuilder
implements MotionMeasurementBuilder
{
	final DefaultQuantityService model;

	/**
	 * Constructor.
	 * @param quantityService to which this builder belongs
	 */
	MotionEstimateBuilder(DefaultQuantityService quantityService) {
		model = quantityService;
	}

	public void setMotionProbability(double value) {
		// The reserved id is read from the service at each call, not captured at construction.
		addMeasurement(new QuantityMeasurementImpl(model.reservedQuantityId1, value));
	}


	public void setSpeed(double speed) {
		addMeasurement(new QuantityMeasurementImpl(model.reservedQuantityId2, speed));
	}


	public void setXSpeed(double xSpeed) {
		addMeasurement(new QuantityMeasurementImpl(model.reservedQuantityId3, xSpeed));
	}


	public void setYSpeed(double ySpeed) {
		addMeasurement(new QuantityMeasurementImpl(model.reservedQuantityId4, ySpeed));
	}
}
