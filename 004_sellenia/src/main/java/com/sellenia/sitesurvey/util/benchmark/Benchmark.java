package com.sellenia.sitesurvey.util.benchmark;

import com.domainlanguage.time.Duration;

import nu.xom.Document;
import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * This is a simple benchmark implementation useful for measuring human
 * latency. It is simple to use. Lets say you have two steps you'd like to
 * measure the time for:
 * 
 * <pre>
 * Group group =  Group.create("My benchmark");
 * 
 * group.runBenchmark("Step 1", new Runnable() { 
 *    &#064;Override
 *    public void run() {
 *       step1();
 *    }
 * });
 * 
 * group.runBenchmark("Step 2", new Runnable() { 
 *    &#064;Override
 *    public void run() {
 *       step2();
 *    }
 * });
 *
 * group.report()
 * </pre>
 *
 */
public interface Benchmark {

	/**
	 * Shared logger named "benchmark", used by Group and TaskBenchmark for creation, start and
	 * completion messages.
	 */
	public static final Logger LOGGER = Logger.getLogger("benchmark");

	public String getName();

	public Element createBenchmarkElement();

	public Document toXml();

	/**
	 * May differ from nanosecondDuration: TaskBenchmark truncates to whole milliseconds here.
	 */
	public Duration duration();

	public long nanosecondDuration();
}
