/*
 * Declares a pair of calls that switch something on and off.
 */
package com.sellenia.ui.tool;

public interface GenericActions {

	void activate();

	void deactivate();

}
