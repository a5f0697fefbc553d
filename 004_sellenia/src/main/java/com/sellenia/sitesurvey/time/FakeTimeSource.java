/*
 * Controllable clock for tests: it starts at a given point, or at the moment of creation, and
 * moves only when told. It also measures time points as durations since that fixed starting point.
 */
package com.sellenia.sitesurvey.time;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;

import java.util.Date;

public class FakeTimeSource implements TimeSource {
	private TimePoint zeroTime;
	private TimePoint currentTime;
	
	public FakeTimeSource() {
		this(TimePoint.from(new Date()));
	}

	public FakeTimeSource(TimePoint date) {
		this.zeroTime = date;
		this.currentTime = date;
	}

	public TimePoint addToCurrentTime(Duration offset) {
		this.currentTime = offset.addedTo(this.currentTime);
		return this.currentTime;
	}

	public Duration convertToTimestamp(TimePoint date) {
		// Measured from the fixed zero time: with zero 10:00:00 and a date of 10:00:05, the result
		// is five seconds.
		return TimeInterval.closed(this.zeroTime, date).length();
	}

	public void setCurrentTime(TimePoint newCurrentTime) {
		// Only the current time moves; zeroTime stays fixed, so convertToTimestamp still measures
		// from the start.
		this.currentTime = newCurrentTime;
	}

	@Override
	public TimePoint now() {
		return this.currentTime;
	}

	public void addOneSecond() {
		addToCurrentTime(Duration.seconds(1));
	}

}
