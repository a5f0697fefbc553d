package com.sellenia.visualization;

import java.awt.geom.Area;

/**
 * A piece of a visualization: an area on one map.
 */
public class MapArea {

    public final long mapId;
    public final Area awtArea;

    public MapArea(long mapId, Area awtArea) {
        this.mapId = mapId;
        this.awtArea = awtArea;
    }
}
