package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.MapEvent;

/**
* Common Implementation for MapEnteredEvent and MapExitedEvent
*/
class MapEventImpl extends EngineEventImpl implements MapEvent {

	private final Device mDevice;
	private final int mMapId;
	private final String mMapName;
	private final LocationEstimate mLocation;

	/**
	 * The event type decides which attributes are read. MAPENTERED reads the new map from the pos
	 * attributes, and any other type reads the map being left from the old attributes. The map id
	 * is unboxed, so it must be present.
	 */
	MapEventImpl(final EMsg msg) throws EException {
		super(msg);

		this.mDevice = new Device(msg);

		this.mLocation = parseLocation(msg);

		if (getEventType().equals("MAPENTERED")) {
			this.mMapId = msg.getInt("posmapid").intValue();
			this.mMapName = msg.get("posmapname", null);
		} else {
			this.mMapId = msg.getInt("oldmapid").intValue();
			this.mMapName = msg.get("oldmapname", null);
		}
	}



    /**
     * Parses the location estimate from either the eventquality or the posxxx attributes.
     * Returns null if the message lacks the required attributes.
     */
	private LocationEstimate parseLocation(final EMsg msg) {
		try {
			//get location
			if (getEventType().equals("MAPENTERED")) {
				// for map_entered, the map is the new map
				if ( msg.containsKey("eventquality")) {		
					return new LocationEstimateImpl(
								msg.getInt("posx"), msg.getInt("posy"), msg.getLong("posmodelid").longValue(),
								msg.getInt( "posmapid"), msg.get( "posmapname", null),
								-1, "",  // zonid = -1, zonname = "" without zone information 
								msg.getInt( "eventquality"));
				} else {
					// try to get event and position attributes
					return new LocationEstimateImpl( msg);
				}
			} else { // for map_exited event
				if ( msg.containsKey("eventquality")) {		
					// For an exit the estimate is placed on the old map, while x and y still come
					// from the pos attributes.
					return new LocationEstimateImpl(
								msg.getInt("posx"), msg.getInt("posy"), msg.getLong("posmodelid").longValue(),
								msg.getInt( "oldmapid"), msg.get( "oldmapname", null),
								-1, "",  // zonid = -1, zonname = "" without zone information 
								msg.getInt( "eventquality"));
				} else {
					// try to get event and position attributes
					return new LocationEstimateImpl( msg);
				}
			}
		} catch(final EException ex) {
			// A missing attribute does not fail the event. The location stays null and listeners
			// receive null.
			return null; 
		}
	}
	
	/**
	 * newEvent always runs first. Every type other than MAPENTERED is reported as an exit.
	 */
	protected void callListener(final IEngineEventListener listener) {
		listener.newEvent(this, this.mDevice, this.mLocation);

		if ("MAPENTERED".equals(getEventType())) {
			listener.newMapEnteredEvent(this, this.mDevice, this.mLocation);
		} else {
			listener.newMapExitedEvent(this, this.mDevice, this.mLocation);
		}
	}

	public int getMapId() {
		return this.mMapId;
	}

	public String getMapName() {
		return this.mMapName;
	}


	/**
	 * Always 100. The eventquality attribute only feeds the location estimate.
	 */
	public int getEventQuality() {
		return 100;
	}


	/**
	 * There is no separate map-change time, so this is the base event time.
	 */
	public long getMapChangeTime() {
		return getEventTime();
	}


	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append(super.toString());
		result.append(" [");
		result.append("mapid=");
		result.append(this.mMapId);
		result.append(" mapname=");
		result.append(this.mMapName);
		result.append("]");
		return result.toString();
	}
	
	

}
