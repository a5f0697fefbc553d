/*
 * A benchmark made of child benchmarks, either timed tasks or nested groups, kept in the order
 * they were added. Every child shares the group's clock. Tasks run immediately when runBenchmark
 * is called. The group's duration is then derived from its children, and report prints the whole
 * tree as XML.
 */
package com.sellenia.sitesurvey.util.benchmark;

import com.domainlanguage.time.Duration;

import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;

public class Group extends AbstractBenchmark {

	private final NanoTimeSource clock;
	private final List<Benchmark> parts = new ArrayList<Benchmark>();

	public static Group create(String name) {
		// Uses the system nanosecond clock; the constructors accept another NanoTimeSource, for
		// example a fixed clock in tests.
		return new Group(SystemNanoTimeSource.INSTANCE, name);
	}

	public Group(NanoTimeSource clock) {
		this(clock, "");
	}

	public Group(NanoTimeSource clock, String name) {
		super(name);
		this.clock = clock;
		LOGGER.info(String.format("Created group \"%s\"", name));
	}

	@Override
	public Element createBenchmarkElement() {
		Element benchmarkElement = createElem();
		for (Benchmark part : parts) {
			benchmarkElement.appendChild(part.createBenchmarkElement());
		}
		return benchmarkElement;
	}

	@Override
	public Duration duration() {
		// Sums per-part millisecond values, so three tasks of 1.5 ms each report 3 ms here but
		// 4,500,000 ns from nanosecondDuration.
		Duration partsDuration = Duration.milliseconds(0);
		for (Benchmark part : parts) {
			partsDuration = partsDuration.plus(part.duration());
		}
		return partsDuration;
	}

	public Group newGroup(String name) {
		Group benchmark = new Group(clock, name);
		add(benchmark);
		return benchmark;
	}

	public void runBenchmark(String name, Runnable task) {
		add(TaskBenchmark.run(clock, name, task));
	}
	
	public void runBenchmark(String name, Runnable task, int times) {
		// Creates a subgroup with children "Run 1" to "Run n"; a count of zero or less leaves it
		// empty.
		Group newGroup = newGroup(name);
		for (int i = 0; i < times; i++)
			newGroup.runBenchmark(String.format("Run %d", i+1), task);
	}

	private void add(Benchmark part) {
		parts.add(part);
	}

	public long nanosecondDuration() {
		long sum = 0;
		for (Benchmark part : parts) {
			sum += part.nanosecondDuration();
		}
		return sum;
	}

	public void report() {
		// Writes the indented XML from toString to whatever System.out currently is.
		System.out.println(toString());
	}

}
