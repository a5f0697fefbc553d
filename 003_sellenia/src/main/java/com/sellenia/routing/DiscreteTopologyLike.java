package com.sellenia.routing;

import java.util.Iterator;

public interface DiscreteTopologyLike {
	/**
	 * Interface fields are implicitly static and final, so this one instance is shared by all
	 * users.
	 */
	static final ForwardingTopology EMPTY = new ForwardingTopology(null);
	int getSize();
	int getVersion();
	short getKey();
	Iterator iterateZones();
	Iterator iterateSlots();
	Iterator iterateAll();
	SlotInfo getZone(int index);
	AtOrder getAt(int index);
	TopologyEntry findByKey(short key);
	TopologyEntry findByTime(long stamp);
	LocationIndex getHeader();
	PointSet getSettings();
	MeasurementModelFactory getSnapshot();
}
