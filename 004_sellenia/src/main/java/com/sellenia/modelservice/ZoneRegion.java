/*
 * Context region for a zone; unlike TargetRegion, it passes the context id on to ContextRegion.
 */
package com.sellenia.modelservice;

public class ZoneRegion extends ContextRegion {

	private final long zoneId;

	public ZoneRegion(long contextId, long zoneId) {
		super(contextId);
		this.zoneId = zoneId;
	}
	
	public long getZoneId() {
		return this.zoneId;
	}
}
