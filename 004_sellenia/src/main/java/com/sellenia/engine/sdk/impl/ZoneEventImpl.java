/*
 * Represents entering or leaving a zone. The event type selects the attribute set: "ZONEENTERED"
 * reads the new zone from the pos attributes, and every other type reads the old zone. The
 * location estimate comes from the private parseLocation, which yields null instead of failing.
 * The event quality prefers eventquality and falls back to posquality, and the change time is
 * postime. callListener passes the same device and location to the generic callback and then to
 * the entered or exited callback.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.ZoneEvent;

/**
 * Represents an event related to zones - enter zone and exit zone events.
 */
class ZoneEventImpl extends EngineEventImpl implements ZoneEvent {
	
	private final Device mDevice;
	private final LocationEstimate mLocation;
	private final int mZoneId;
	private final long mTimestamp;
	private final int mEventQuality;
	private final String mZoneName;
	

	ZoneEventImpl(final EMsg msg) throws EException {
		super(msg);
		this.mDevice = new Device(msg);
		// Any type other than exactly "ZONEENTERED" is handled as an exit and reads oldzoneid and
		// oldzonename.
		if (getEventType().equals("ZONEENTERED")) {
			this.mZoneId = msg.getInt("poszoneid");
			this.mZoneName = msg.get("poszonename", null);
		} else {
			this.mZoneId = msg.getInt("oldzoneid");
			this.mZoneName = msg.get("oldzonename", null);
		}
		
		this.mLocation = parseLocation(msg);
		
		// containsKey is checked first because eventquality is read with a no-default getter. When
		// it is missing, posquality must be present, or construction fails.
		if (msg.containsKey("eventquality")) {
			this.mEventQuality = msg.getInt("eventquality");
		} else {
			// fall back to the position quality
			this.mEventQuality = msg.getInt("posquality");
		}
		this.mTimestamp = msg.getLong("postime");
	}

    
	/**
     * Parses the location estimate from either the eventquality or the posxxx attributes.
     * Returns null if the message lacks the required attributes.
     */
	private LocationEstimate parseLocation(final EMsg msg) {
		// Only this location step swallows EException. A message that lacks position attributes
		// still produces an event, with a null location, while the constructor's own required
		// reads still propagate their exceptions.
		try {
			//get location
			if (getEventType().equals("ZONEENTERED")) {
				// for zone-entered event, zone is the newzone
				if (msg.containsKey("eventquality")) {
					// When eventquality is present, the estimate is built explicitly: the position
					// comes from the pos attributes, the zone is the new one, and eventquality is
					// used as the quality.
					return new LocationEstimateImpl(
							msg.getInt("posx"), msg.getInt("posy"), msg.getLong("posmodelid").longValue(),
							msg.getInt("posmapid"), msg.get("posmapname", null),
							msg.getInt("poszoneid"),  
							msg.get("poszonename", null),
							msg.getInt("eventquality"));   
				} else {
					// Without eventquality, the estimate is built entirely by the message-based
					// constructor.
					return new LocationEstimateImpl(msg);
				}
			} else { // for zone-exited event
				if (msg.containsKey("eventquality")) {
					// The map still comes from posmapid, but the zone is the one being left. The
					// estimate therefore pairs the current position with the old zone's id and
					// name.
					return new LocationEstimateImpl(
							msg.getInt("posx"), msg.getInt("posy"), msg.getLong("posmodelid").longValue(),
							msg.getInt("posmapid"), msg.get("posmapname", null), 
							msg.getInt("oldzoneid"), // but this is the old zone
							msg.get("oldzonename", null),
							msg.getInt("eventquality"));   
				} else {
					return new LocationEstimateImpl(msg);
				}
			}
		} catch(final EException ex) {
			// Listeners then receive a null location for this event.
			return null; 
		}
	}

	
	public int getEventQuality() {
		return this.mEventQuality;
	}


	public long getZoneChangeTime() {
		return this.mTimestamp;
	}


	public int getZoneId() {
		return this.mZoneId;
	}


	public String getZoneName() {
		return this.mZoneName;
	}
	
	
	/**
	 * Every dispatch sends the generic callback first and then exactly one of the entered or
	 * exited callbacks, chosen by the same type test as the constructor.
	 */
	protected void callListener( final IEngineEventListener listener) {
		listener.newEvent(this, this.mDevice, this.mLocation);

		if ("ZONEENTERED".equals(getEventType())) {
			listener.newZoneEnteredEvent( this, this.mDevice, this.mLocation);
		} else {
			listener.newZoneExitedEvent( this, this.mDevice, this.mLocation);
		}
	}



	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append( " [");
		result.append( " zoneid=");
		result.append( this.mZoneId);
		result.append( " zonename=");
		result.append( this.mZoneName);
		result.append( " timestamp=");
		result.append( this.mTimestamp);
		result.append( " quality=");
		result.append( this.mEventQuality);
		result.append( "]");
		return result.toString();
	}




}
