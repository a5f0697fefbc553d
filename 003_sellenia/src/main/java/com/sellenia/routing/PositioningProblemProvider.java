/*
 * Time series that also serves as a positioning problem source; its signal accumulator and marker
 * are sized to the owner's count of location-dependent quantities.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.estimate.PositioningProblem;

class PositioningProblemProvider extends TimeSeries implements
		PositioningProblemSource {
	WindowedSignalAccumulator buffer;

	Marker marker;

	final SignalVectorizer owner;

	public PositioningProblemProvider(SignalVectorizer v) {
		super();
		owner = v;
		// Both sizes come from owner.quantityService, so that service must be set before
		// construction.
		buffer = new WindowedSignalAccumulator(owner.quantityService
				.getLocationDependentQuantityCount());
		marker = new Marker(owner.quantityService
				.getLocationDependentQuantityCount());
	}

	public PositioningProblem getProblem() {
		return null;
	}
}
