/*
 * Walks the first usedCount containers of a PositioningRequestBatch in list order and returns each
 * container's state; remove is not supported.
 */
package com.sellenia.routing;

import java.util.Iterator;

class DataIterator implements Iterator {
	int index;

	final PositioningRequestBatch owner;

	DataIterator(PositioningRequestBatch owner) {
		this.owner = owner;
		index = 0;
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// The bound is usedCount, not the size of states, so any entries past usedCount are not
		// visited.
		return index < owner.usedCount;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		return ((TargetRequestContainer) owner.states.get(index++)).state;
	}
}
