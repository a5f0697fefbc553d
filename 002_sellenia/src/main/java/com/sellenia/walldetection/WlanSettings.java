package com.sellenia.walldetection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The settings of the maps of the model, by map id.
 */
public class WlanSettings {

    private final Map<UUID, MapInfo> mapsById;

    public WlanSettings(Map<UUID, MapInfo> mapsById) {
        this.mapsById = new HashMap<>(mapsById);
    }

    public MapInfo getMapInfo(UUID mapId) {
        return mapsById.get(mapId);
    }

    /**
     * @param floorId the model id of the map (planning keeps one map per floor)
     * @return the settings of the map; null when there is no such map
     */
    public FloorSettings getFloorSettings(long floorId) {
        return mapsById.get(MapIdMapper.INSTANCE.getDomainId(floorId));
    }

    public Map<UUID, MapInfo> getMaps() {
        return Collections.unmodifiableMap(mapsById);
    }
}
