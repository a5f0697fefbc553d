package com.sellenia.positioning.model.projection;

import java.util.UUID;

/**
 * Identifies the floor a planning run works on: the design (domain) id of the map, the id of the
 * map in the model service and the id of the floor. Equal when all three are equal.
 */
public final class MapFloorID {

    private final UUID designId;
    private final long mapId;
    private final long floorId;

    public MapFloorID(UUID designId, long mapId, long floorId) {
        this.designId = designId;
        this.mapId = mapId;
        this.floorId = floorId;
    }

    /** Domain id of the map, or null when the map has none. */
    public UUID getDesignId() {
        return designId;
    }

    /** Id of the map in the model service. */
    public long getMapId() {
        return mapId;
    }

    /** Id of the floor in the model service. */
    public long getFloorId() {
        return floorId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MapFloorID)) {
            return false;
        }
        MapFloorID other = (MapFloorID) o;
        return mapId == other.mapId && floorId == other.floorId
            && (designId == null ? other.designId == null : designId.equals(other.designId));
    }

    public int hashCode() {
        int h = (int) (mapId ^ (mapId >>> 32));
        h = 31 * h + (int) (floorId ^ (floorId >>> 32));
        return 31 * h + (designId == null ? 0 : designId.hashCode());
    }

    public String toString() {
        return "floor " + floorId + " (map " + mapId + (designId != null ? ", design " + designId : "") + ")";
    }
}
