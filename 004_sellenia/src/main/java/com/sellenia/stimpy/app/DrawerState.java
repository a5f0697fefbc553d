/*
 * Two-valued drawer state, where isOpen and isClosed compare against the constants.
 */
package com.sellenia.stimpy.app;

public enum DrawerState {

	OPEN,
	CLOSED;

	public boolean isClosed() {
		return equals(CLOSED);
	}

	public boolean isOpen() {
		return equals(OPEN);
	}
}
