/*
 * Pairs a map with its numeric index.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Map;

public class MapIndexEntry {
	public int index;
	public Map map;

	public MapIndexEntry(Map map, int mapIndex) {
		this.map = map;
		this.index = mapIndex;
	}
}
