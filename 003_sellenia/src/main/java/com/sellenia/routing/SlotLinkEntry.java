/*
 * Accumulating value holding a slot id, a link from it, a distance hint and a priority; combine
 * overwrites all four with the other entry's values, so the last entry combined wins.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.SlotLink;

public class SlotLinkEntry extends AccumulatingValue
{
	
	int slotId;
	SlotLink slotLink;
	short distanceHint;
	short priority;
	
	public void setValues(int slotId, SlotLink slotLink, short distanceHint, short priority)
	{
		this.slotId = slotId;
		this.slotLink = slotLink;
		this.distanceHint = distanceHint;
		this.priority = priority;
	}
	
	@Override
	public void combine(AccumulatingValue z)
	{
		SlotLinkEntry zEntry = (SlotLinkEntry)z;
		slotId = zEntry.slotId;
		slotLink = zEntry.slotLink;
		distanceHint = zEntry.distanceHint;
		priority = zEntry.priority;
	}
	
	public int getSlotId() { return slotId; }
	
	public SlotLink getSlotLink() { return slotLink; }
	
	public short getDistanceHint() { return distanceHint; }
	
	/**
	 * The hint picks the nearer end of the link: with a link distance of 10, a hint of 4 (below 5)
	 * gives this entry's slot id, while a hint of 5 or more gives the linked slot's id.
	 */
	public int resolveSlotId()
	{
		return (distanceHint < slotLink.distance / 2.0 ? slotId : slotLink.slot.getID());
	}
	
	public void setPriority(short w) { priority = w; }
	
}
