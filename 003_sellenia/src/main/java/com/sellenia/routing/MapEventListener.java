package com.sellenia.routing;

/**
 * Callback that is handed a PropagationModel when an event occurs.
 */
public interface MapEventListener{
	
	void onEvent(PropagationModel users);
	
}
