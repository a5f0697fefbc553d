/*
 * Runs a task once, timing it with the given clock, and keeps the elapsed nanoseconds. If the task
 * throws, the exception propagates and no benchmark object is created.
 */
package com.sellenia.sitesurvey.util.benchmark;

import com.domainlanguage.time.Duration;

import nu.xom.Element;

public class TaskBenchmark extends AbstractBenchmark {

	private final long nanoDuration;

	public static TaskBenchmark run(NanoTimeSource clock, String name, Runnable task) {
		LOGGER.info(String.format("Starting task \"%s\"", name));
		long startTime = clock.currentTime();
		task.run();
		long endTime = clock.currentTime();
		LOGGER.info(String.format("Completed task \"%s\"", name));

		// Difference of two readings from the same clock; for example, readings of 5,000,000 and
		// 7,999,999 ns give 2,999,999 ns.
		long duration = endTime-startTime;
		return new TaskBenchmark(name, duration);
	}

	private TaskBenchmark(String name, long nanoDuration) {
		super(name);
		this.nanoDuration = nanoDuration;
	}

	@Override
	public Element createBenchmarkElement() {
		return createElem();
	}

	@Override
	public Duration duration() {
		return Duration.milliseconds(millisecondDuration());
	}
	
	public long millisecondDuration() {
		// Integer division truncates, so 2,999,999 ns becomes 2 ms.
		return nanoDuration/1000000;
	}

	@Override
	public long nanosecondDuration() {
		return nanoDuration;
	}
}
