/*
 * Callback interface whose single method receives a DrawerState value.
 */
package com.sellenia.stimpy.app;

public interface DrawerListener {
	public void stateChanged(DrawerState state);
}
