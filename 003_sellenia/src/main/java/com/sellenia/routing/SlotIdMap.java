/*
 * Array-backed id-to-object map; remove(size) allocates a fresh array of that size, dropping every
 * stored value.
 */
package com.sellenia.routing;

public class SlotIdMap implements SlotGraph {
	private Object[] elements;

	public SlotIdMap() {

	}

	public SlotIdMap(int size) {
		remove(size);
	}

	@Override
	public void remove(int size) {
		elements = new Object[size];
	}

	@Override
	public Object get(int id) {
		return elements[id];
	}

	@Override
	public void put(int id, Object value) {
		elements[id] = value;
	}
}
