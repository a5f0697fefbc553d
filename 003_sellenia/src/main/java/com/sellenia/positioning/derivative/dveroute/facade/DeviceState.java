/*
 * Immutable pair of a tag id and its latest update time, passed to
 * RouteInputScanDataBuilder.beginBuilding and RouteManager.flush.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

public class DeviceState {
    public final long tagId;
    public final long lastUpdateTime;

    public DeviceState(long tag, long latestUpdateTimestamp) {
	this.tagId          = tag;
	this.lastUpdateTime = latestUpdateTimestamp;
    }
    
    public long getLastUpdateTime() {
	return lastUpdateTime;
    }

    public long getId() {
	return tagId;
    }
}
