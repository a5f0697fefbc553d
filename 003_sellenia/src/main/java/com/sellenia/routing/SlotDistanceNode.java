/*
 * A linked node holding a slot and a distance. reset unlinks it and sets the distance to -1.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public class SlotDistanceNode {
	SlotDistanceNode next;
	Slot slot;
	double distance;
	
	public void reset()
	{
		next = null;
		slot = null;
		distance = -1;
	}
}
