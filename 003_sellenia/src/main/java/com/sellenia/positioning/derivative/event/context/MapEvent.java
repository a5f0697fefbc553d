package com.sellenia.positioning.derivative.event.context;

import com.sellenia.modelservice.MapPoint;

/**
 * @see ContextEvent
 *
 */
public interface MapEvent {

    /**
     * Sentinel map id for a transition that has no map on one side; it has the same value as the
     * no-context id.
     */
    public static final long MAP_ID_NO_MAP = -1; 
        
    
    /**
     * Same numbers as the ContextEvent type codes, so check which kind of event you hold before
     * comparing.
     */
    public static final int MAP_EVENT_TYPE_ENTER = 1;
	public static final int MAP_EVENT_TYPE_EXIT = 2;

	/**
	 * Returns type of map event: MAP_EVENT_TYPE_ENTER or MAP_EVENT_TYPE_EXIT.
	 */
	int getType();

	/**
	 * Returns time stamp of the map event.
	 */
	long getTimestamp();

	/**
	 * Returns ID of the map where transition occurred. Can be also MAP_ID_NO_MAP.
	 */
	long getMapId();

	/**
	 * Returns quality of this map event.
	 */
    double getEventQuality();
    
    /**
     * Returns (debug) statistics associated with this event.
     * @param key
     */
	double getEventStatistics(String key);

	/**
	 * Returns position (user interface) where the event was detected.
	 */
	MapPoint getEventPosition();
    
}
