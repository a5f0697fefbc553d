package com.sellenia.routing;

import com.sellenia.positioning.model.location.FloorPoint;

/**
 * Index, point and propagation model kept together.
 */
class LocationRecord {
	int index;
	PropagationModel state;
	FloorPoint point;
	/**
	 * The slot argument is stored as point.
	 */
	public LocationRecord(int index, FloorPoint slot, PropagationModel state) {
		this.index = index;
		this.point = slot;
		this.state = state;
	}
}
