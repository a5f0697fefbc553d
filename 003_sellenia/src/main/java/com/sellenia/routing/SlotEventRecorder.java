package com.sellenia.routing;

/**
 * Records events with their markers.
 *
 */
public interface SlotEventRecorder {

	/**
	 * Returns the current marker.
	 * 
	 * @return RouteEventMarker instance
	 */
	public RouteEventMarker getSnapshot();

	/**
	 * Attaches the given transition function.
	 *
	 * @param filter
	 *            TransitionFunction instance
	 */
	public void attach(TransitionFunction filter);

	/**
	 * Records an event.
	 *
	 * @param originTime
	 *            event's origin time
	 * @param eventTime
	 *            time of the event
	 * @param type
	 *            identity registry for the event
	 * @param marker
	 *            slot function for the event
	 */
	public void recordEvent(long originTime, long eventTime, IdentityRegistry type, SlotFunction marker,
			RouteEventMarker recordMarker);

	/**
	 * Records a marker against an origin time only, without an identity registry or slot function.
	 */
	public void recordAt(long originTime, RouteEventMarker module);

	public void flush();

}
