package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;

/**
 * An adapter for classes that provide quantity IDs on each slot.
 */
public interface SlotQuantitySource
{
	/**
	 * Fetch the topology whose slots are described.
	 *
	 * @return DiscreteTopology The topology structure.
	 */
	public DiscreteTopology getTopology();

	/**
	 * Fetch the array of quantity IDs to use at the given slot.
	 *
	 * @param slotIndex The slot index under consideration.
	 * @return An array of quantity IDs to use at the slot.
	 */
	public QuantityID[] getSlotQuantityIds(int slotIndex);
	
	/**
	 * The default quantity provider.
	 */
	public static final SlotQuantitySource DEFAULT = 
		new DelegatingQuantityProvider(null);
}
