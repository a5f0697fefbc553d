package com.sellenia.walldetection;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cycle Index stores detected cycles, indexed according to walls that they refer to.
 * 
 */
public interface CycleIndex {
	
	// TODO what if some walls are interior and some are exterior? should be
	// able to iterate exterior, interior, etc

	Set<RoomCycle> getRoomCycles();

	Set<ObstacleCycle> getObstacleCycles();

	List<SurfaceCycle> getAllCycles();

	/**
	 * Maps each edge to every room and obstacle cycle whose shape uses it.
	 */
	Map<GraphEdge3, Set<SurfaceCycle>> getEdgeIndex();

}
