/*
 * Supplies ExpandingMap values on demand by building an EdgePlaneGraph for each Long key from the
 * owning WallModel's edge info provider and worker queue.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.ExpandingMap;

class LongKeyValueFactory implements ExpandingMap.ValueFactory {
	final WallModel owner;
	
	LongKeyValueFactory(WallModel owner) {
		this.owner = owner;
	}
	public EdgePlaneGraph createValue(Long key) {
		return new EdgePlaneGraph(key, owner.edgeInfoProvider, owner.workerQueue);
	}
	/**
	 * @see com.sellenia.util.collections.ExpandingMap.ValueFactory#createValueForKey(java.lang.Object)
	 */
	public Object createValueForKey(Object keyObject) {
		// The key is cast to Long, so a key of any other type throws ClassCastException.
		return createValue((Long) keyObject);
	}
}
