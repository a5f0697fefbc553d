/*
 * Mutable pair of flags, selected and active, both false until set; the accessors only read or
 * write them.
 */
package com.sellenia.coverage;

public class BooleanFlags {
    private boolean selected = false;
    private boolean active = false;
    
	public boolean getSelected() {
		return selected;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean getActive() {
		return active;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
