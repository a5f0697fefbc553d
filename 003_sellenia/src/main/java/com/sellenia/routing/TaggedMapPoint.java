package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

/**
 * A MapPoint with a short index attached. Constructors and copyFrom copy the index together with
 * the point, and the no-arg form leaves it at 0. MeasurementLikelihoodCalculator compares these
 * indices to decide whether a source is scored against a location.
 */
public class TaggedMapPoint extends MapPoint {

	public short index;

	public TaggedMapPoint(final MapPoint location, final short index) {
		super(location);
		this.index = index;
	}

	public TaggedMapPoint(final TaggedMapPoint p) {
		super(p);
		this.index = p.index;
	}

	public TaggedMapPoint(final long mapId, final short index, final double x, final double y) {
		super(mapId, x, y);
		this.index = index;
	}

	public TaggedMapPoint() {
	}

	public void copyFrom(final TaggedMapPoint p) {
		super.copy(p);
		this.index = p.index;
	}

	public void setIndex(final short index) {
		this.index = index;
	}
}
