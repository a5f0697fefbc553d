/*
 * Forwards every slot pair it is offered, with its indices and distance, to the owning visitor's
 * target under the owner's context, and never rejects one.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class LinkSlotListener implements SlotPairFilter {
	final CutoffSlotVisitor owner;
	LinkSlotListener( final CutoffSlotVisitor aCandidateListWalker ){
		super();
		owner = aCandidateListWalker;
	}
	
	@Override
	public boolean accept( Slot from, Slot to, int jfrom, int jto, int distance ){
       owner.target.add( from, to, jfrom, jto, owner.context, distance );	
	   return true;
	}
}
