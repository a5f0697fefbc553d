/*
 * Keeps per-user sets of marked topology slots in a PropagationAccumulator. Rail slots use indices
 * 0 to railSlotCount-1, zone slots are stored shifted down by railSlotCount, and a path set holds
 * both with global indices. A per-user visited flag marks the set as unrestricted: counts then
 * report the topology's full totals, and index lookups read slot IDs straight from the topology.
 * setTopology must run first, since getState and most other methods read the topology or its
 * cached counts.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class SlotMarkCollector implements SlotStore {

    
    private DiscreteTopology topology;
    /**
     * Slot indices below this are rail slots; zone mark i stands for global slot i +
     * railSlotCount.
     */
    private int railSlotCount;
    private int zoneSlotCount;
    
    @Override
    public void setTopology(DiscreteTopology m) {
        this.topology = m;
        this.railSlotCount = m.getRailSlotCount();
        this.zoneSlotCount = m.getZoneSlotCount();
    }
    
    @Override
    public LocationCallback getState() {
        return new PropagationAccumulator(topology);
    }

    @Override
    public void setEntry(int userId, LocationCallback context) {
        PropagationAccumulator state = (PropagationAccumulator) context;
        state.reset(userId);
    }

    @Override
    public void setWeight(int userId, int window_size, double threshold, LocationCallback context) {
        PropagationAccumulator state = (PropagationAccumulator) context;
        state.railMarkers[userId].clear();
        state.zoneMarkers[userId].clear();
        state.pathMarkers[userId].clear();
        state.visited[userId] = true;
        for (int i = 0; i < state.slotMarkers[userId].getMarkedCount(); i++) {
            int idx = state.slotMarkers[userId].getMarked(i);
            int count = state.hitCounts[userId][idx];
            double value = state.sums[userId][idx];
            if (!(count >= window_size || value >= threshold)) {
                continue;
            }
            state.visited[userId] = false;
            state.pathMarkers[userId].setMark(idx);
            if (idx < this.railSlotCount) {
                state.railMarkers[userId].setMark(idx);
                continue;
            }
            state.zoneMarkers[userId].setMark(idx - this.railSlotCount);
        }
    }

    @Override
    public void setSlot(int userId, int routeId, LocationCallback context) {
        PropagationAccumulator state = (PropagationAccumulator) context;
        if (routeId < this.railSlotCount) {
            state.railMarkers[userId].setMark(routeId);
        }
        else {
            state.zoneMarkers[userId].setMark(routeId - this.railSlotCount);
        }
        state.pathMarkers[userId].setMark(routeId);
        state.visited[userId] = false;
    }

    @Override
    public void addRange(int id, int i0, int CHUNK, int constId, double probability, LocationCallback state) {
        PropagationAccumulator worker = (PropagationAccumulator) state;
        worker.setCurrent(id, probability);
        this.topology.forEachRailSlot(i0, CHUNK, constId, worker);
    }

    @Override
    public void removeRange(int id, int i0, int chunk_size, int offset, double probability, LocationCallback state) {
        PropagationAccumulator worker = (PropagationAccumulator) state;
        worker.setCurrent(id, probability / 2);
        this.topology.forEachZoneSlot(i0, chunk_size, -1, offset, -1, worker);
    }
    
    @Override
    public void replaceRange(int id, int i0, int chunk_size, int offset, double probability, LocationCallback state) {
        PropagationAccumulator worker = (PropagationAccumulator) state;
        worker.setCurrent(id, probability / 2);
        this.topology.forEachZoneSlot(i0, -1, chunk_size, -1, offset, worker);
    }

    @Override
    public void setFromRegion(RailLocation2 location, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        calculator.reset(1);
        int id = 0;
        calculator.railMarkers[id].clear();
        calculator.zoneMarkers[id].clear();
        calculator.visited[id] = false;
        int slot_id = this.topology.getRailSlotID(location);
        calculator.pathMarkers[id].setMark(slot_id);
        calculator.railMarkers[id].setMark(slot_id);
    }
    
    @Override
    public void setFromEdgeSet(ZoneLocation edge, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        calculator.reset(1);
        int id = 0;
        calculator.railMarkers[id].clear();
        calculator.zoneMarkers[id].clear();
        calculator.visited[id] = false;
        int slot_id = this.topology.getZoneSlotID(edge);
        if (slot_id >= 0) {
            calculator.pathMarkers[id].setMark(slot_id);
            calculator.zoneMarkers[id].setMark(slot_id - this.railSlotCount);
        }
        else {
            calculator.visited[id] = true;
        }
    }


    @Override
    public int countRail(int id, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.railSlotCount;
        }
        return calculator.railMarkers[id].getMarkedCount();
    }
    
    @Override
    public int countZone(int id, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.zoneSlotCount;
        }
        return calculator.zoneMarkers[id].getMarkedCount();
    }

    @Override
    public int countSlotsIn(int id, int index, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.topology.getSlot(index).getID();
        }
        return calculator.railMarkers[id].getMarked(index);
    }
    
    @Override
    public int countBetween(int id, int index, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.topology.getSlot(index + this.railSlotCount).getID();
        }
        return calculator.zoneMarkers[id].getMarked(index) + this.railSlotCount;
    }

    @Override
    public void clearEntry(int id, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        calculator.railMarkers[id].clear();
        calculator.zoneMarkers[id].clear();
        calculator.visited[id] = true;
    }

    @Override
    public int countAll(int id, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.topology.getSlotCount();
        }
        return calculator.pathMarkers[id].getMarkedCount();
    }

    @Override
    public int countRange(int id, int index, LocationCallback state) {
        PropagationAccumulator calculator = (PropagationAccumulator) state;
        if (calculator.visited[id]) {
            return this.topology.getSlot(index).getID();
        }
        return calculator.pathMarkers[id].getMarked(index);
    }
}
