/*
 * Converts per-zone lists of MapArea into one java.awt.geom.Area per list by unioning each entry's
 * awtArea. One overload keeps only the entries whose mapId equals the given id.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.visualization.MapArea;

import java.awt.geom.Area;
import java.util.Iterator;
import java.util.List;

public class VisualizationHelper {

    public static Area[] areaWrapper(List<MapArea>[] mapAreas, long interestMapID) {
        Area[] foo = new Area[mapAreas.length];
        // Output index i always matches input list i, and a list with no matching entries still
        // gets an empty Area, never null. For lists [[a on map 1, b on map 2], []] and id 1, the
        // result is [a, empty].
        for (int i = 0; i < mapAreas.length; i++) {
            foo[i] = new Area();
            Iterator<MapArea> iter = mapAreas[i].iterator();
            while (iter.hasNext()) {
                MapArea nextMapArea = iter.next();
                if (nextMapArea.mapId == interestMapID) { //map ids match
                    foo[i].add(nextMapArea.awtArea);
                }
            }
        }
        return foo;
    }


    public static Area[] areaWrapper(List<MapArea>[] mapAreas) {
        Area[] foo = new Area[mapAreas.length];
        for (int i = 0; i < mapAreas.length; i++) {
            foo[i] = new Area();
            Iterator<MapArea> iter = mapAreas[i].iterator();
            while (iter.hasNext()) {
                MapArea nextMapArea = iter.next();
                foo[i].add(nextMapArea.awtArea);
            }

        }
        return foo;
    }
}
