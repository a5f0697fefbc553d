package com.sellenia.walldetection;

/**
 * Interface for listeners of context events for a target object.
 */
public interface EventListener<Target> {
	
	/**
	 * Receives context event notifications.
	 * 
	 * @param type event type information
	 * @param target target on which the event has occurred
	 * @param context context object related to the event
	 */
	public void onEvent(String type, Target target, EventContext context);

}
