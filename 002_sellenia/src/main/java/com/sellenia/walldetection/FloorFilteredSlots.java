package com.sellenia.walldetection;

import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongPredicate;

/**
 * The slots of another slot index that lie on the floors the filter accepts (by floor id).
 */
class FloorFilteredSlots implements SlotIndex {

    private final SlotIndex slots;
    private final LongPredicate floorFilter;
    private List<IdentifiableMapPoint> filteredSlots;
    private Set<Integer> filteredIds;

    FloorFilteredSlots(SlotIndex slots, LongPredicate floorFilter) {
        this.slots = slots;
        this.floorFilter = floorFilter;
    }

    private synchronized void collect() {
        if (filteredSlots != null) {
            return;
        }
        List<IdentifiableMapPoint> result = new ArrayList<>();
        Set<Long> floors = new LinkedHashSet<>();
        for (MapFloorID mapFloor : slots.getMapIds()) {
            if (floorFilter.test(mapFloor.getFloorId())) {
                floors.add(mapFloor.getFloorId());
            }
        }
        for (Long floorId : floors) {
            result.addAll(slots.getSlotsForFloor(floorId));
        }
        Set<Integer> ids = new HashSet<>();
        result.forEach(slot -> ids.add(slot.getID()));
        filteredSlots = Collections.unmodifiableList(result);
        filteredIds = ids;
    }

    @Override
    public List<IdentifiableMapPoint> getSlots() {
        collect();
        return filteredSlots;
    }

    @Override
    public Set<MapFloorID> getMapIds() {
        Set<MapFloorID> result = new LinkedHashSet<>();
        for (MapFloorID mapFloor : slots.getMapIds()) {
            if (floorFilter.test(mapFloor.getFloorId())) {
                result.add(mapFloor);
            }
        }
        return result;
    }

    @Override
    public List<IdentifiableMapPoint> getSlots(UUID mapUuid) {
        for (MapFloorID mapFloor : slots.getMapIds()) {
            if (mapUuid.equals(mapFloor.getDesignId())) {
                return floorFilter.test(mapFloor.getFloorId()) ? slots.getSlots(mapUuid) : Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public List<IdentifiableMapPoint> getSlotsForFloor(long floorId) {
        return floorFilter.test(floorId) ? slots.getSlotsForFloor(floorId) : Collections.emptyList();
    }

    /**
     * @return the slot; null when it is not on an accepted floor
     */
    @Override
    public IdentifiableMapPoint getSlot(int slotId) {
        collect();
        return filteredIds.contains(slotId) ? slots.getSlot(slotId) : null;
    }

    @Override
    public boolean hasPlanningArea(int slotId) {
        collect();
        return filteredIds.contains(slotId) && slots.hasPlanningArea(slotId);
    }

    @Override
    public UUID getPlanningAreaId(int slotId) {
        collect();
        return filteredIds.contains(slotId) ? slots.getPlanningAreaId(slotId) : null;
    }
}
