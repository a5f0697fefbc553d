package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Sets a weight on a slot.
 */
public interface SlotWeightSetter {
	/**
	 * Sets the weight of a single slot to the given count.
	 */
	void setSlotWeight(Slot target, double count);
}
