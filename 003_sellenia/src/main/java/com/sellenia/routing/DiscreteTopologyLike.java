/*
 * Topology view offering size, version and key, iteration over zones, slots or everything, and
 * lookup by index, key or time; EMPTY is a ForwardingTopology wrapping null.
 */
package com.sellenia.routing;

import java.util.Iterator;

public interface DiscreteTopologyLike {
	static final ForwardingTopology EMPTY = new ForwardingTopology(null);
	int getSize();
	int getVersion();
	short getKey();
	Iterator iterateZones();
	Iterator iterateSlots();
	Iterator iterateAll();
	SlotInfo getZone(int index);
	NodeStore getAt(int index);
	ModelParameters findByKey(short key);
	ModelParameters findByTime(long stamp);
	LocationIndex getHeader();
	LocationResolver getSettings();
	MeasurementModelFactory getSnapshot();
}
