/*
 * Turns position estimates into MapPointQuantity measurements on the inherited timed builder, and
 * tags each one with the owner service's reservedQuantityId5.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.quantity.PositionMeasurementBuilder;

class PositionMeasurementBuilderImpl extends TimedMeasurementBuilder
		implements PositionMeasurementBuilder {

	final DefaultQuantityService owner;
	PositionMeasurementBuilderImpl(DefaultQuantityService owner) {
		this.owner = owner;
	}
	public void setPosition(MapPoint position, double weight) {
		addMeasurement(new MapPointQuantity(owner.reservedQuantityId5,
				position,weight));
	}

	/**
	 * Works like setPosition but also stores the variance of the estimate.
	 */
	public void setEstimatedPosition(MapPoint position, double weight,double variance) {
		addMeasurement(new MapPointQuantity(owner.reservedQuantityId5,
				position,weight,variance));
		
	}


}
