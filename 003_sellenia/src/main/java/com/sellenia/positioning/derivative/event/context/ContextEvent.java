package com.sellenia.positioning.derivative.event.context;

import com.sellenia.modelservice.MapPoint;

/**
 * Transition of a tagged asset into or out of a context.
 */
public interface ContextEvent {
    
    /**
     * Sentinel context id for a transition that has no context on one side; it equals
     * MapEvent.MAP_ID_NO_MAP.
     */
    public static final long CONTEXT_ID_NO_CONTEXT = -1; 
        

    /**
     * Values returned by getType; they are the same numbers as the MapEvent type codes.
     */
    public static final int CONTEXT_EVENT_TYPE_ENTER = 1;
	public static final int CONTEXT_EVENT_TYPE_EXIT = 2;

	/**
	 * Returns type of context event: CONTEXT_EVENT_TYPE_ENTER or
	 * CONTEXT_EVENT_TYPE_EXIT.
	 */
	int getType();

	/**
	 * Returns time stamp of the context event.
	 */
	long getTimestamp();

	/**
	 * Returns ID of the context where transition occurred. Can be also CONTEXT_ID_NO_CONTEXT.
	 */
	long getContextId();

	/**
	 * Returns quality of this context event.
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
