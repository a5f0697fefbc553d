package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

class RouteSlotEntry
{
	public final long timestamp;
	
	public final int slot;
	
	private MapPoint mapPoint;
	private boolean mapPointResolved;
	final ViterbiRouteManager owner;
		
	/**
	 * A payload to associate with this scan.
	 */
	Object payload;
		
	public RouteSlotEntry(ViterbiRouteManager owner, long timestamp, int slot, Object payload)
	{
		this.owner = owner;
		// mapPoint starts null with mapPointResolved false. toString prints whatever mapPoint
		// currently holds, possibly null.
		mapPointResolved = false;
		this.timestamp = timestamp;
		this.slot = slot;
		this.mapPoint = null;
		this.payload = payload;
	}
	
	public String toString()
	{
		return "[t="+timestamp+", slot="+slot+", mapPoint="+mapPoint+"]";
	}
}
