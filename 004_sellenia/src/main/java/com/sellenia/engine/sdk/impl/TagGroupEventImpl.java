/*
 * Represents a change to a tag group. It stores the required group id and the optional action
 * string, which is null when absent. Listeners get the generic callback with no device or
 * location, and then the tag-group callback.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.TagGroupEvent;

/**
* Abstraction of tag group events
*/

class TagGroupEventImpl extends EngineEventImpl implements TagGroupEvent {

	private final long mTagGroupId;
	private final String mTagGroupAction;

	/**
	 * Creates a tag group event from the message.
	 */
	TagGroupEventImpl( final EMsg msg) throws EException {
		super(msg);

		// taggroupid has no default and is unboxed into a long, so the message must carry it.
		this.mTagGroupId   = msg.getLong("taggroupid");
		this.mTagGroupAction = msg.get("action", null);
	}


	public String getTagGroupAction() {
		return this.mTagGroupAction;
	}

	public long getTagGroupId() {
		return this.mTagGroupId;
	}

	/**
	 * Tag-group events have no device or location, so both arguments of the generic callback are
	 * null.
	 */
	protected void callListener(final IEngineEventListener listener) {
		listener.newEvent(this, null, null);
		listener.newTagGroupChangedEvent( this);
	}

	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append( " [");
		result.append( " groupid=");
		result.append( this.mTagGroupId);
		result.append( " action=");
		result.append( this.mTagGroupAction);
		result.append("]");
		return result.toString();
	}






}
