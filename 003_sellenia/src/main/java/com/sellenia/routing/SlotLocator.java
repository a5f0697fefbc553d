package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

public interface SlotLocator {
	/**
	 * Maps a map point to a slot.
	 */
	Slot findSlot(MapPoint p);
}
