/*
 * Immutable pair linking one zone id to one link point id.
 */
package com.sellenia.modelservice;

public class ZoneLink {

	private final long zoneId;
	private final long linkPointId;

	public ZoneLink(long zoneId, long linkPointId) {
		this.zoneId = zoneId;
		this.linkPointId = linkPointId;
	}

	public long getLinkPointId() {
		return this.linkPointId;
	}

	public long getZoneId() {
		return this.zoneId;
	}
}
