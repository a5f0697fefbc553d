package com.sellenia.sitesurvey.util.benchmark;

/**
 * Only differences between two readings are used, so any fixed origin works.
 */
public interface NanoTimeSource {

	/** return time in nanos */
	long currentTime();

}
