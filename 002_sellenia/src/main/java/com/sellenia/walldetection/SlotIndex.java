package com.sellenia.walldetection;

import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The sample points (slots) of the survey topology, by map and floor, with the planning area
 * each lies in.
 */
public interface SlotIndex {

    List<IdentifiableMapPoint> getSlots();

    Set<MapFloorID> getMapIds();

    List<IdentifiableMapPoint> getSlots(UUID mapUuid);

    List<IdentifiableMapPoint> getSlotsForFloor(long floorId);

    IdentifiableMapPoint getSlot(int slotId);

    boolean hasPlanningArea(int slotId);

    /**
     * @return the coverage area the slot lies in; null when it lies in none
     */
    UUID getPlanningAreaId(int slotId);
}
