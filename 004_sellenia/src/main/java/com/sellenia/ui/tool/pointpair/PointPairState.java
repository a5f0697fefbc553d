/*
 * A mouse event handler with a name, read by getCurrentStateName.
 */
package com.sellenia.ui.tool.pointpair;

public interface PointPairState extends MouseEventHandler {

	public String getName();

}
