package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.Rail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Iterates rails, dropping excluded ones and self-loops and rewriting link point ids through
 * linkPointMap.
 */
public class RailFilter implements Iterator {

	public RailFilter(Iterator railIterator, HashMap linkPointMap, TreeSet excludedRailIds) {
		this.railIterator = railIterator;
		this.linkPointMap = linkPointMap;
		this.excludedRailIds = excludedRailIds;
		// Looks one rail ahead so that hasNext is correct before the first call to next.
		advance();
	}
	
	public boolean hasNext() {
		return currentRail != null;
	}

	public Rail next() {
		Rail rv = currentRail;
		advance();
		return rv;
	}
	
	private void advance() {
		while (railIterator.hasNext()) {
			currentRail = (Rail) railIterator.next();
			
			// Do not include excluded rails
			if (excludedRailIds.contains(currentRail.getId()))
				continue;
			
			// Skip rails linking a point to itself
			if (currentRail.getLinkPoint1Id() == currentRail.getLinkPoint2Id())
				continue;
			
			// Find the effective ids
			long id1 = ((Long)linkPointMap.get(currentRail.getLinkPoint1Id())).longValue();
			// Both link point ids must be keys in linkPointMap, mapped to themselves when
			// unchanged. A missing one throws NullPointerException.
			long id2 = ((Long)linkPointMap.get(currentRail.getLinkPoint2Id())).longValue();
			
			// Rails whose link points are not substituted are kept as they are
			if ( id1 == currentRail.getLinkPoint1Id() && id2 == currentRail.getLinkPoint2Id() ) return;
			
			// Both nodes substituted to one
			if (id1 == id2)
				continue;
				
		
			
			// A substituted rail keeps its id but gets new end points. For example, rail 5 from 10
			// to 11, with 11 mapped to 12, becomes rail 5 from 10 to 12.
			currentRail = new Rail(currentRail.getId(), id1, id2);	
			return;		
			
		}
		
		// No more elements found
		currentRail = null;
	}
	
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		railIterator.remove();
	}

	private Rail currentRail;
	private final Iterator railIterator;
	private HashMap linkPointMap = new HashMap();
	private TreeSet excludedRailIds;
}
