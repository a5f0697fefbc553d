/*
 * Declares a per-topology slot store whose operations mostly take a LocationCallback state. They
 * set and clear entries, weights and slots, add, remove or replace ranges, fill from rail regions
 * or zone edge sets, and count rail, zone and other slot groups.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public interface SlotStore {
	
	void setTopology(DiscreteTopology topology);

	LocationCallback getState();

	void setEntry(int region, LocationCallback state);

	void clearEntry(int region, LocationCallback state);

	void setWeight(int region, int baseSector, double marker, LocationCallback state);

	void setSlot(int sector, int entry, LocationCallback state);

	void addRange(int edge, int movestep, int from, int region, double to, LocationCallback state);

	void removeRange(int edge, int movestep, int from, int region, double to, LocationCallback state);

	void replaceRange(int edge, int movestep, int from, int region, double to, LocationCallback state);

	/**
	 * RailZoneSplitter sums countRail and countZone over each window index to get its observed
	 * counts.
	 */
	int countRail(int edge, LocationCallback state);

	int countZone(int edge, LocationCallback state);

	int countSlotsIn(int edge, int slice, LocationCallback state);

	int countBetween(int edge, int slice, LocationCallback state);

	int countAll(int edge, LocationCallback state);

	int countRange(int street, int slice, LocationCallback state);

	void setFromRegion(RailLocation2 region, LocationCallback state);

	void setFromEdgeSet(ZoneLocation edgeSet, LocationCallback state);
}
