package com.sellenia.routing;

/** 
 * Holder for a simple yes/no flag.
 */

public class EnabledFlagHolder {

	public EnabledFlagHolder() {
	  enabled = true;

	}

	/**
	 * Public and mutable. The constructor sets it to true.
	 */
	public boolean enabled;

}
