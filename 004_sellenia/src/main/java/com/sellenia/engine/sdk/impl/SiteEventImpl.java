/*
 * Represents entering or leaving a site. The AP MAC, tag IP and site name are optional and become
 * null when absent. The site id and model id are required. No location is parsed, so listeners
 * receive null for it. The event type decides which site callback runs after the generic one.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.SiteEvent;

class SiteEventImpl extends EngineEventImpl implements SiteEvent {

	private final Device mDevice;
	private final String mApMac;
	private final String mTagIp;
	private final int mSiteId;
	private final String mSiteName;
	private final long mModelId;


	SiteEventImpl(EMsg msg) throws EException {
		super(msg);

		this.mDevice = new Device( msg);

		this.mApMac = msg.get("apmac", null);
		this.mTagIp = msg.get("tagip", null);
		// pressiteid and presmodelid use the no-default getters and are stored as primitives, so
		// both are required.
		this.mSiteId = msg.getInt("pressiteid");
		this.mSiteName = msg.get("pressitename", null);
		this.mModelId = msg.getLong("presmodelid").longValue();
	}

	public String getApMac() {
		return this.mApMac;
	}

	public long getModelId() {
		return this.mModelId;
	}

	public int getSiteId() {
		return this.mSiteId;
	}

	public String getSiteName() {
		return this.mSiteName;
	}

	public String getTagIp() {
		return this.mTagIp;
	}




	protected void callListener(final IEngineEventListener listener) {
		listener.newEvent(this, this.mDevice, null);

		// Only the exact type "SITEENTERED" counts as entering; any other type, including null,
		// goes to the exited callback. Calling equals on the constant means a null type does not
		// fail.
		if ("SITEENTERED".equals(getEventType())) {
			listener.newSiteEnteredEvent(this, this.mDevice);
		}
		else {
			listener.newSiteExitedEvent(this, this.mDevice);
		}
	}

	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append(" [");
		result.append("apmac=");
		result.append( this.mApMac);
		result.append(" tagip=");
		result.append( this.mTagIp);
		result.append( " siteid=");
		result.append( this.mSiteId);
		result.append( " sitename=");
		result.append( this.mSiteName);
		result.append( " modelid=");
		result.append( this.mModelId);
		result.append("]");
		return result.toString();
	}



}
