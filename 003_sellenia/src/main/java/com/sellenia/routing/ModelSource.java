/*
 * Contract for anything that can supply a PathNode model.
 */
package com.sellenia.routing;

public interface ModelSource  {
	
	public PathNode  getModel();

}
