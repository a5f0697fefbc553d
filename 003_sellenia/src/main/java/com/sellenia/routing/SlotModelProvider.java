package com.sellenia.routing;

/**
 * Provides access at a slot's model
 */
public interface SlotModelProvider {
	/**
	 * Returns the SignalTransform of a slot's model.
	 */
	SignalTransform getSlotModel();
}
