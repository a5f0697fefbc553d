package com.sellenia.walldetection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The settings of the maps of the model, by map id and by map index.
 */
public class WlanSettings {

    private final Map<UUID, MapInfo> mapsById;
    private final Map<Long, MapInfo> mapsByIndex = new HashMap<>();

    public WlanSettings(Map<UUID, MapInfo> mapsById) {
        this.mapsById = new HashMap<>(mapsById);
        for (MapInfo info : mapsById.values()) {
            mapsByIndex.put((long) info.getIndex(), info);
        }
    }

    public MapInfo getMapInfo(UUID mapId) {
        return mapsById.get(mapId);
    }

    /**
     * @param floorId the index of the map
     * @return the settings of the map; null when there is no such map
     */
    public FloorSettings getFloorSettings(long floorId) {
        return mapsByIndex.get(floorId);
    }

    public Map<UUID, MapInfo> getMaps() {
        return Collections.unmodifiableMap(mapsById);
    }
}
