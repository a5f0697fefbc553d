/*
 * Time source for tests that returns whatever point was last set; it returns null until
 * setCurrentTime is first called.
 */
package com.sellenia.sitesurvey.time;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;

public class DummyTimeSource implements TimeSource {
	private TimePoint currentTime;

	public void setCurrentTime(TimePoint currentTime) {
		this.currentTime = currentTime;
	}

	@Override
	public TimePoint now() {
		return this.currentTime;
	}
}
