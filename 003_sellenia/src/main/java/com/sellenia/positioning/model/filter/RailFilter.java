/*
 * Filters and remaps rails from a source iterator with one rail of lookahead. Rails whose id is
 * excluded or whose two link point ids are equal are skipped, and the others have their link point
 * ids translated through linkPointIdMap. A rail whose ids map to themselves passes unchanged, one
 * whose ends map to two different ids is replaced by a new Rail keeping id, length, width and part
 * length, and one whose ends map to one id is dropped.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.Rail;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class RailFilter implements Iterator {
    
    private Rail nextRail;

    private final Iterator sourceRails;

    private HashMap linkPointIdMap = new HashMap();
    
    private TreeSet excludedRailIds; 
    
    private boolean advancePending;
    
    public RailFilter(Iterator sourceRails, HashMap linkPointIdMap, TreeSet excludedRailIds) {
        this.sourceRails = sourceRails;
        this.linkPointIdMap = linkPointIdMap;
        this.excludedRailIds = excludedRailIds;
        advance();
    }
    
    private void advance() {
        while (this.sourceRails.hasNext()) {
        	this.nextRail = (Rail)this.sourceRails.next();
            if (excludedRailIds.contains(this.nextRail.getId()))
                continue;                
            if (this.nextRail.getLinkPoint1Id() == this.nextRail.getLinkPoint2Id()) 
                continue;                
            // Every link point id of a rail reaching here must be a key of linkPointIdMap. For
            // example, ends 5 and 6 with 5 mapped to 7 give a rail from 7 to 6; if 6 also mapped
            // to 7 the rail would be skipped.
            long lp1Id = ((Long)this.linkPointIdMap.get(this.nextRail.getLinkPoint1Id())).longValue();
            long lp2Id = ((Long)this.linkPointIdMap.get(this.nextRail.getLinkPoint2Id())).longValue();
            if (lp1Id == this.nextRail.getLinkPoint1Id() && lp2Id == this.nextRail.getLinkPoint2Id()) 
                return;
            if (lp1Id != lp2Id) {
            	this.nextRail = new Rail(this.nextRail.getId(), lp1Id, lp2Id, this.nextRail.getLength(),
                		this.nextRail.getWidth(), this.nextRail.getPartLength());
                return;
            }
        }
        this.nextRail = null;
    }

    @Override
    public boolean hasNext() {
        if (this.advancePending) {
            this.advancePending = false;
            advance();
        }
        return this.nextRail != null;
    }

    @Override
    public Rail next() {
    	// Runs any deferred advance first; past the end it returns null instead of throwing.
    	hasNext();
    	Rail rail = this.nextRail;
        // Defers the advance to the next hasNext or next, so remove acts on the source rail just returned.
        this.advancePending = true;
        return rail;
    }

    @Override
    public void remove() {
    	// Valid only between next and the following hasNext; it removes the source rail even when
    	// a remapped copy was returned.
    	if (!this.advancePending)
    		throw new IllegalStateException();
    	this.sourceRails.remove();
    }

}
