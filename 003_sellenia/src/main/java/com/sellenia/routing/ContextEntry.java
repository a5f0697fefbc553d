/*
 * Pairs a Context with an int index; both fields are public and set by the constructor.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Context;

public class ContextEntry {
  public int index;
  public Context context;

	public ContextEntry( Context res, int index ) {
		this.context = res;
		this.index = index;
	}
}
