/*
 * Holds a HashMap cache and a last id set to -1; the constructor takes a ConfigurationHolder but
 * keeps nothing from it.
 */
package com.sellenia.routing;

import java.util.HashMap;
import java.util.Map;

public class TopologyCache2 {
	private Map cache= new HashMap();
	private long lastId= -1;
	
	public TopologyCache2(ConfigurationHolder config) {		
	}
}
