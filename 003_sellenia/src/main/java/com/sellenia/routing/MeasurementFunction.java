/*
 * Computes one quantity's propagation entry at a floor point and time from radio properties,
 * antenna, sample value and uncertainty, edge data and a false-positive probability, and applies
 * propagation for a quantity into a workspace from a cached projection.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.quantity.QuantityID;

/**
 * Interface for computing radio propagation measurements for quantities.
 */
public interface MeasurementFunction {
	QuantityPropagationEntry computeMeasurement(QuantityID qid, FloorPoint point,
			long timestamp, RadioProperties props, Antenna3D antenna,
			double sampleValue, double uncertainty, EdgeDataSource signalState, double falsePositiveProbability);

	public void applyPropagation(
			QuantityID quantityId,
			PropagationWorkspace work, 
			CachedProjectionBase snapshot);
}
