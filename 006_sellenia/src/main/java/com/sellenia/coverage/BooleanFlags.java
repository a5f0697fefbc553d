package com.sellenia.coverage;

/**
 * Two independent flags, both false until set.
 */
public class BooleanFlags {
    private boolean selected = false;
    private boolean active = false;
    
    // getSelected() returns active and getActive() returns selected
	public boolean getSelected() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean getActive() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
