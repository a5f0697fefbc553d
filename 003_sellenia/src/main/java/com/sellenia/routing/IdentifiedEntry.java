/*
 * Holds a long id, an IdentityRegistry tag and a SlotFunction source behind getters with no
 * setters; the id is the value passed as stamp.
 */
package com.sellenia.routing;

public class IdentifiedEntry implements ReadOnlyRouteContext {
	private long id;
	private IdentityRegistry tag;
	private SlotFunction source;

	public IdentifiedEntry(long stamp, IdentityRegistry tag, SlotFunction source) {
		this.id= stamp;
		this.tag= tag;
		this.source= source;
	}
	
	public long getId() {
		return id;
	}
	
	public IdentityRegistry getTag() {
		return tag;
	}
	
	public SlotFunction getSource() {
		return source;
	}

}
