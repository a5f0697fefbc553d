/*
 * Represents an active-model change. The base class parses the common event fields, and the
 * constructor adds only the active model id. callListener notifies the generic newEvent callback
 * first, with no device or location, and then the model-specific callback.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.ModelEvent;

class ModelEventImpl extends EngineEventImpl implements ModelEvent {
	
	private final long mActiveModelId; 

	ModelEventImpl(final EMsg msg) throws EException {
		super(msg);
		// The Long from getLong is unboxed into the primitive field, so activemodelid is treated
		// as required.
		this.mActiveModelId = msg.getLong("activemodelid");
	}
	

	public long getActiveModelId() {
		return this.mActiveModelId;
	}

	
	/**
	 * There is no device or location to pass, so the generic callback receives nulls.
	 */
	protected void callListener(final IEngineEventListener listener) {
		listener.newEvent(this, null, null);
		listener.newActiveModelChangedEvent(this);
	}
	
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append( "[");
		result.append( "modelid=");
		result.append( this.mActiveModelId);
		result.append( "]");
		return result.toString();
	}
	

}
