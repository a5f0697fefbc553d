/*
 * Exposes a DefaultQuantityService as MotionQuantities. Each getMotionBuilder call builds a new
 * MotionEstimateBuilder on that service, and the four quantity getters read the service's reserved
 * id fields 1 to 4 at call time, so later changes to those fields are visible.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.MotionMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;

/**
 * <code>MotionQuantities</code> adapter binding a DefaultQuantityService
 * instance.
 */
class MotionProviderAdapter implements MotionQuantities {

	final DefaultQuantityService owner;

	MotionProviderAdapter(DefaultQuantityService quantityService) {
		this.owner = quantityService;
	}

	@Override
	public MotionMeasurementBuilder getMotionBuilder() {
		return new MotionEstimateBuilder(owner);
	}

	@Override
	public QuantityID getPrimaryQuantity() {
		return owner.reservedQuantityId1;
	}

	@Override
	public QuantityID getSecondaryQuantity() {
		return owner.reservedQuantityId2;
	}

	@Override
	public QuantityID getTertiaryQuantity() {
		return owner.reservedQuantityId3;
	}

	@Override
	public QuantityID getQuaternaryQuantity() {
		return owner.reservedQuantityId4;
	}
}
