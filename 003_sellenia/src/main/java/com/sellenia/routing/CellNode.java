package com.sellenia.routing;

import com.sellenia.util.collections.IntPair;
import com.sellenia.util.collections.RingListNode;

/**
 * Ring-list node that carries a slot path keyed by a pair of ints.
 */
public class CellNode extends RingListNode {
	SlotPath payload;

	com.sellenia.util.collections.IntPair key;

	/**
	 * Starts with a new, empty path as its payload.
	 */
	public CellNode(IntPair key) {
		this.payload = new SlotPath();
		this.key = key;
	}

	public CellNode(IntPair key, SlotPath p) {
		this.payload = p;
		this.key = key;
	}

	public SlotPath getPayload() {
		return payload;
	}
}
