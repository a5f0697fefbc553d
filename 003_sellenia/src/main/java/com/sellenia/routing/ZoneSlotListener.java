/*
 * Adds each slot pair it receives to owner.target using owner.context, returning true so no pair
 * is ever filtered out.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class ZoneSlotListener implements SlotPairFilter {
	final CutoffSlotVisitor owner;

	ZoneSlotListener( final CutoffSlotVisitor owner ){
		super();
		this.owner = owner;
	}
	
	@Override
	public boolean accept( Slot from, Slot to, int jfrom, int jto, int distance ){
		owner.target.add( from, to, jfrom, jto, owner.context, distance );	
		return true;
	}
}
