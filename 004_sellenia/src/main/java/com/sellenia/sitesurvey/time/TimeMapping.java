/*
 * Shifts time points by the offset between a source point and a target point, keeping distances
 * unchanged. It shifts both ends of an interval the same way and keeps the interval's open or
 * closed limits.
 */
package com.sellenia.sitesurvey.time;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;

public class TimeMapping {
	private final TimePoint source;
	private final TimePoint target;

	public TimeMapping(TimePoint source, TimePoint target) {
		this.source = source;
		this.target = target;
	}

	public TimeInterval convert(TimeInterval timeInterval) {

		TimePoint start = convert(timeInterval.start());
		TimePoint end = convert(timeInterval.end());

		return new TimeInterval(start, timeInterval.includesLowerLimit(), end, timeInterval.includesUpperLimit());
	}

	public TimePoint convert(TimePoint point) {
		// Two branches keep the measured interval non-negative: with source 12:00 and target
		// 15:00, point 12:30 maps to 15:30 and point 11:00 maps to 14:00, while a point equal to
		// source takes the else branch and maps to target.
		if (this.source.isBefore(point)) {
			return this.target.plus(TimeInterval.closed(this.source, point).length());
		} else {
			return this.target.minus(TimeInterval.closed(point, this.source).length());
		}
	}
}
