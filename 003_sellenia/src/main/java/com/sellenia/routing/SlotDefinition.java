/*
 * Holder pairing a slot's index with its quantity ids and the model storing that slot's
 * observations.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

class SlotDefinition {
	QuantityID[] quantityIds;
	SlotQuantityModel slot;
	private int slotIndex;
	
	public SlotDefinition(int slotIndex, QuantityID[] quantityIds,SlotQuantityModel slot){
		this.slotIndex = slotIndex;
		this.quantityIds = quantityIds; 
		this.slot = slot;
	}
	
}
