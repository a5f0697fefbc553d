/*
 * Immutable holder for a slot id, an index and a zone location.
 */
package com.sellenia.routing;

public class SlotPosition
{
	
	public final int slotId;
	public final int index;
	public final ZoneLocation location;
	
	public SlotPosition(int slotId, int index, ZoneLocation location)
	{
		this.slotId = slotId;
		this.index = index;
		this.location = location;
	}
	
}
