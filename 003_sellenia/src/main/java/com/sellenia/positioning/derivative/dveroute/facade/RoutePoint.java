/*
 * One point of a generated route. Its timestamp, slot id and map point are fixed at construction,
 * while mutable fields hold the filter flag, jump marking, time to the closest scan and context
 * id. copy carries every field across but substitutes a new map point.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.modelservice.MapPoint;

public class RoutePoint {

    public final long timestamp;

    public final MapPoint mp;
    
    public final int slotId;

    private boolean canBeFilteredOut = false;

    private int timeIntervalToClosestScanMs = 0;

    /**
     * Stays -1 until setContextId is called.
     */
    private long contextId = -1;

    private boolean jump = false;

    /**
     * Only the timestamp is meaningful; slot 0 and a null map point fill the rest.
     */
    public static RoutePoint getKey(long timestamp) {
	return new RoutePoint(timestamp, 0, null);
    }

    public RoutePoint(long timestamp, int slot, MapPoint mp) {
	this.timestamp   = timestamp;
	this.mp          = mp;	

	this.slotId=slot;
    }

    public void setAsJump() {
	this.jump = true;
    }

    public boolean isJump() {
	return jump;
    }

    public RoutePoint copy(MapPoint mp) {
	RoutePoint copy = new RoutePoint(timestamp, slotId, mp);
	copy.setCanBeFilteredOut(isFilterable());
	copy.setTimeIntervalToClosestScanMs(getTimeIntervalToClosestScanMs());
	copy.setContextId(getContextId());
	// Jump can only be set to true, so the copy is marked only when the source is.
	if (isJump()) {
	    copy.setAsJump();
	}
	return copy;
    }


    public int getSlotId() {
 	return slotId;
    }

    public MapPoint getMapPoint() {
	return mp;
    }

    public long getTimestamp() {
	return timestamp;
    }
    
    public void setCanBeFilteredOut(boolean canBeFilteredOut) {
	this.canBeFilteredOut = canBeFilteredOut;
    }

    public boolean isFilterable() {
	return canBeFilteredOut;
    }

    public int getTimeIntervalToClosestScanMs() {
	return timeIntervalToClosestScanMs;
    }

    public void setTimeIntervalToClosestScanMs(int duration) {
	timeIntervalToClosestScanMs = duration;
    }

    @Override
    public String toString() {
	// A null map point prints as "null".
	return mp + " slot:" + slotId+ " at " + timestamp + " canBeFiltered " + canBeFilteredOut + " time2Scan:" +  timeIntervalToClosestScanMs;  
    }

    public void setContextId(long contextId) {
	this.contextId = contextId;
    }

    public long getContextId() {
	return contextId;
    }
}
