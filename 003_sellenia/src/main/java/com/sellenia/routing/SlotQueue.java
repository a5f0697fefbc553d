/*
 * Holds an owner service, an untyped LinkedList of entries, a capacity taken from the constructor,
 * and an index array.
 */
package com.sellenia.routing;

import java.util.LinkedList;

class SlotQueue {

	public SlotQueue( DefaultQuantityService owner, int size) {
		this.owner = owner;
		entries = new LinkedList();
		capacity = size;
	}

	final DefaultQuantityService owner;
	LinkedList entries;
	int capacity;

	public int[] indices;
}
