package com.sellenia.sitesurvey.heatmap.levelarealist;

import com.sellenia.visualization.MapArea;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shapes of one map's heatmap, grouped by level: entry i holds the shapes of level i.
 */
public class LevelAreaList {

    private final List<List<Area>> areasByLevel;
    private final long mapId;

    public LevelAreaList() {
        this(new ArrayList<List<Area>>(), -1);
    }

    public LevelAreaList(List<List<Area>> areasByLevel, long mapId) {
        this.areasByLevel = new ArrayList<List<Area>>(areasByLevel);
        this.mapId = mapId;
    }

    /**
     * Keeps, for each level, the shapes that belong to the given map.
     */
    public static LevelAreaList create(List<MapArea>[] mapAreas, long mapId) {
        List<List<Area>> result = new ArrayList<List<Area>>(mapAreas.length);
        for (List<MapArea> levelAreas : mapAreas) {
            List<Area> areas = new ArrayList<Area>();
            if (levelAreas != null) {
                for (MapArea each : levelAreas) {
                    if (each.mapId == mapId) {
                        areas.add(each.awtArea);
                    }
                }
            }
            result.add(areas);
        }
        return new LevelAreaList(result, mapId);
    }

    public int size() {
        return areasByLevel.size();
    }

    public List<Area> getByLevel(int index) {
        return Collections.unmodifiableList(areasByLevel.get(index));
    }

    /**
     * True when the level has no shape with a non-empty outline.
     */
    public boolean isLevelEmpty(int index) {
        for (Area each : areasByLevel.get(index)) {
            if (!each.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public long getMapId() {
        return mapId;
    }
}
