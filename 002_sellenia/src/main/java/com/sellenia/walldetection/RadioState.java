/*
 * Mutable record of one radio's location and optional planning-area id; BandRadios updates the
 * location in place.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;

import java.util.Optional;

class RadioState {
	MapPoint			location;
	Optional<Integer>	planningAreaId;

	public RadioState(MapPoint location, Optional<Integer> planningAreaId) {
		this.location = location;
		this.planningAreaId = planningAreaId;
	}
}
