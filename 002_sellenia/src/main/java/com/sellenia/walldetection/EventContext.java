package com.sellenia.walldetection;

/**
 * Context object passed along with event notifications.
 */
public interface EventContext {

	
}
