package com.sellenia.routing;

/**
 * Pairs a slot id, an index and a location; all fields are final.
 */
public class SlotPosition
{
	
	public final int slotId;
	public final int index;
	public final MeasurementModel location;
	
	public SlotPosition(int slotId, int index, MeasurementModel location)
	{
		this.slotId = slotId;
		this.index = index;
		this.location = location;
	}
	
}
