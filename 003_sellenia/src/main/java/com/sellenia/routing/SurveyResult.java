/*
 * Bundles one survey sample: timestamp, quality, source point, and rail and zone locations copied
 * from the given lists into typed arrays. size() reports the quality, so CountSource users see it
 * as the count.
 */
package com.sellenia.routing;

import java.util.List;

public class SurveyResult implements CountSource {
	long timestamp;
	int quality;
	TaggedMapPoint source;
	RailLocation2[] rails;
	ZoneLocation[] zones;

	public SurveyResult(long timestamp, int quality, TaggedMapPoint source,
			List rails, List zones) {
		super();
		this.timestamp = timestamp;
		this.quality = quality;
		this.source = source;
		this.rails = (RailLocation2[])rails.toArray( new RailLocation2[ rails.size()] );
		this.zones = (ZoneLocation[])zones.toArray( new ZoneLocation[ zones.size()] );
	}

	@Override
	public int size() {
		return quality;
	}
	
	
}
