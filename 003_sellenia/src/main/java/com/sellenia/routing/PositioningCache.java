/*
 * Report object that holds its factory setup, an empty entry map and three empty index maps, plus
 * a timestamp range and an interval.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import java.util.HashMap;

public class PositioningCache extends AbstractTextReport implements
		ParametrizableObject {

	private CustomerFactorySetup setup;

	private HashMap entries;

	HashMap primaryIndex;

	HashMap secondaryIndex;

	HashMap tertiaryIndex;

	long firstTimestamp;

	long lastTimestamp;

	long intervalMs;

	public ObjectFactorySetup getFactorySetup() {
		return setup;
	}

	public PositioningCache(CustomerFactorySetup parameters) {
		super();
		entries = new HashMap();
		primaryIndex = new HashMap();
		secondaryIndex = new HashMap();
		tertiaryIndex = new HashMap();
		// Both timestamps start at -1, below any non-negative millisecond time.
		firstTimestamp = -1;
		lastTimestamp = -1;
		// The interval starts at 1000, which the field name gives in milliseconds.
		intervalMs = 1000;
		this.setup = parameters;
	}
}
