/*
 * Hands each offered slot pair, with its indices and distance, to the owner's target under the
 * owner's context; accept always returns true.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class RailSlotListener implements SlotPairFilter {

	final CutoffSlotVisitor owner;


	RailSlotListener( final CutoffSlotVisitor aNavigationListener ) {
		super();
		owner = aNavigationListener;
	}


	@Override
	public boolean accept( Slot from, Slot to, int jfrom, int jto, int distance ){
		owner.target.add( from, to, jfrom, jto, owner.context, distance );	
		return true;
	}
}
