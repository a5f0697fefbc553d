/*
 * Links a context id, stored by the ContextRegion base, to a final map id.
 */
package com.sellenia.modelservice;

public class MapRegion extends ContextRegion {
    private final long mapId;

    public MapRegion(long contextId, long mapId) {
        super(contextId);
        this.mapId = mapId;
    }
    
    public long getMapId() {
        return mapId;
    }
}
