/*
 * Keeps three separate long-to-long maps for slot, link and zone keys; a later put with the same
 * key replaces the earlier value. Each getter returns -1 for an absent key, so a stored -1 cannot
 * be told apart from a missing one.
 */
package com.sellenia.routing;

import java.util.HashMap;

public class LongLookupTable {

	HashMap slotMap = new HashMap();
	HashMap linkMap = new HashMap();
	HashMap zoneMap = new HashMap();

	public LongLookupTable() {
		super();
	}

	public void putSlot( long key, long value ){
		slotMap.put( key, value );
	}

	public void putLink( long key, long value ){
		linkMap.put( key, value );
	}
	
	public void putZone( long key, long value ){
		zoneMap.put( key, value );
	}

	public long getSlot(long index){
	    Long i = (Long)slotMap.get( index );
		if ( i != null )
			return i;
		else
			return -1;
	}

	public long getLink(long index){
	    Long i = (Long)linkMap.get( index );
		if ( i != null )
			return i;
		else
			return -1;
	}

	public long getZone(long index){
	    Long i = (Long)zoneMap.get( index );
		if ( i != null )
			return i;
		else
			return -1;
	}
}
