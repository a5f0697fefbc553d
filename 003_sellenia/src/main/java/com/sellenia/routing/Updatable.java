/*
 * Contract for objects that refresh their state when update is called.
 */
package com.sellenia.routing;

public interface Updatable {
	
	public void update();

}
