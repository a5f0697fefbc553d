/*
 * Its constructor takes a ConfigurationApplier but does nothing with it.
 */
package com.sellenia.routing;

public class TopologyHolder {

	public TopologyHolder(ConfigurationApplier object) {

	}

}
