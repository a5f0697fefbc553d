/*
 * Common base for benchmarks, holding the name and turning a benchmark into XML. The document root
 * comes from the subclass's createBenchmarkElement. Subclasses typically start from createElem, a
 * benchmark element carrying name and duration attributes, then add their own children. toString
 * renders that document as indented UTF-8 text.
 */
package com.sellenia.sitesurvey.util.benchmark;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.time.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

public abstract class AbstractBenchmark implements Benchmark {

	private final String name;

	public AbstractBenchmark(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Document toXml() {
		return new Document(createBenchmarkElement());
	}

	public String toString() {
		try {
			String encoding = "UTF-8";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Serializing into an in-memory buffer means an IOException or an unknown encoding
			// indicates a coding error, so both are reported as ProgrammingError.
			Serializer serializer = new Serializer(out, encoding);
			serializer.setIndent(2);
			try {
				serializer.write(toXml());
			} catch (IOException e) {
				throw new ProgrammingError();
			}
			return new String(out.toByteArray(), encoding);
		} catch (UnsupportedEncodingException e) {
			throw new ProgrammingError();
		}
	}
	
	protected long durationInMilliseconds() {
		// Relies on the subclass's duration(), so for a Group this is the sum of its parts'
		// millisecond-truncated durations.
		return TimeUtil.millisecondsFrom(duration());
	}

	protected Attribute durationAttribute() {
		return new Attribute("duration", String.valueOf(durationInMilliseconds()));
	}

	protected Element createElem() {
		Element benchmarkElement = new Element("benchmark");
		benchmarkElement.addAttribute(new Attribute("name", getName()));
		benchmarkElement.addAttribute(durationAttribute());
		return benchmarkElement;
	}

}
