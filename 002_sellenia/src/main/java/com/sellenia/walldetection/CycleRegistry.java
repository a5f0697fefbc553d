/*
 * Holds room and obstacle cycles keyed by their GraphCycle, plus an edge index that maps each
 * GraphEdge3 to every stored cycle whose shape uses it. None of these methods add to the maps.
 * rebuildEdgeIndex must run after the maps change and before getEdgeIndex or getEdgeKeys are used,
 * because the index stays null until it is first built and is only a snapshot after that.
 */
package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CycleRegistry implements CycleIndex {

	final RoomSurfaceCycleDetector detector;
	Map<GraphCycle, RoomCycle> roomCycles;
	Map<GraphCycle, ObstacleCycle> obstacleCycles;

	Map<GraphEdge3, Set<SurfaceCycle>> edgeIndex;

	CycleRegistry(RoomSurfaceCycleDetector detector) {
		this.detector = detector;
		roomCycles = new HashMap<>();
		obstacleCycles = new HashMap<>();
	}

	@Override
	public Set<RoomCycle> getRoomCycles() {
		// Each call returns a new set, so callers may change it without touching the registry's
		// maps.
		return new HashSet<>(roomCycles.values());
	}

	@Override
	public Set<ObstacleCycle> getObstacleCycles() {
		return new HashSet<>(obstacleCycles.values());
	}

	@Override
	public Map<GraphEdge3, Set<SurfaceCycle>> getEdgeIndex() {
		return edgeIndex;
	}

	public List<GraphEdge3> getEdgeKeys() {
		return new ArrayList<>(edgeIndex.keySet());
	}

	/**
	 * Builds into a local map and assigns it, as an unmodifiable view, only at the end. An edge
	 * shared by a room and an obstacle maps to one set that holds both.
	 */
	void rebuildEdgeIndex() {
		Map<GraphEdge3, Set<SurfaceCycle>> edgeIndex = new HashMap<>();
		for (RoomCycle roomCycle : roomCycles.values()) {
			for (GraphEdge3 edge : roomCycle.getShape().getEdges()) {
				Set<SurfaceCycle> cycles = edgeIndex.get(edge);
				if (cycles == null) {
					cycles = new HashSet<>();
					edgeIndex.put(edge, cycles);
				}
				cycles.add(roomCycle);
			}
		}

		for (ObstacleCycle obstacleCycle : obstacleCycles.values()) {
			for (GraphEdge3 edge : obstacleCycle.getShape().getEdges()) {
				Set<SurfaceCycle> cycles = edgeIndex.get(edge);
				if (cycles == null) {
					cycles = new HashSet<>();
					edgeIndex.put(edge, cycles);
				}
				cycles.add(obstacleCycle);
			}
		}
		this.edgeIndex = Collections.unmodifiableMap(edgeIndex);
	}

	@Override
	public List<SurfaceCycle> getAllCycles() {
		// Rooms come first, then obstacles. The order within each group follows HashSet iteration,
		// so it can vary between calls.
		List<SurfaceCycle> cycles = new ArrayList<>();
		cycles.addAll(getRoomCycles());
		cycles.addAll(getObstacleCycles());
		return Collections.unmodifiableList(cycles);
	}

}
