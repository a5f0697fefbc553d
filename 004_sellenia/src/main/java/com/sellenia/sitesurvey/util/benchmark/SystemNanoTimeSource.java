package com.sellenia.sitesurvey.util.benchmark;

/**
 * Clock backed by System.nanoTime, which only measures elapsed time.
 */
public class SystemNanoTimeSource implements NanoTimeSource {

	public static final NanoTimeSource INSTANCE = new SystemNanoTimeSource();

	@Override
	public long currentTime() {
		return System.nanoTime();
	}
}
