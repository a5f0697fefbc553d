/*
 * Caches one MapAreaGrid per positioning-model entry, keyed by the entry index as a Long.
 * updateModel rebuilds the whole cache from the PositioningModel module, setLimits resizes every
 * cached grid, and getAreas returns one map's cells.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ModelParameters;
import com.sellenia.routing.DiscreteTopologyLike;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PositioningModelAreaCache {
    private HashMap areaCache = new HashMap();

    private int width;
    private int height;

    public void updateModel(final Map modules) {
        areaCache.clear();

        final DiscreteTopologyLike model = (DiscreteTopologyLike) modules.get("PositioningModel");
        for (Iterator i = model.iterateAll(); i.hasNext();) {

            final ModelParameters entry = (ModelParameters) i.next();
            final MapAreaGrid grid = new MapAreaGrid(this, entry.getIndex(), entry.getLimit(), entry.getWeight());
            areaCache.put(new Long(entry.getIndex()), grid);

            // height stays 0 until setLimits runs, so grids built before then get no cells until
            // setLimits is called.
            if (height > 0) {

                // We have dimensions, recalculate
                grid.createCells(width, height);
            }
        }
    }

    public void setLimits(final int width, final int height) {
        this.width = width;
        this.height = height;

        for (Iterator i = areaCache.values().iterator(); i.hasNext();) {
            final MapAreaGrid grid = (MapAreaGrid) i.next();
            grid.createCells(width, height);
        }
    }

    public List[] getAreas(final long mapID) {
        // An unknown mapID finds no grid and the call fails. The key is boxed as a Long so that it
        // matches the stored keys.
        return ((MapAreaGrid) areaCache.get(new Long(mapID))).getCells();
    }
}
