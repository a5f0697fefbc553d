/*
 * Builds a copy of a level area list without its empty levels. The kept levels stay in order and
 * the original map id is carried over. The original index of each kept level is recorded. All the
 * work happens in the constructor.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

public class LevelAreaListTrimmer {

    private final LevelAreaList original;

    /**
     * Position i holds the original index of trimmed level i, in ascending order. For example,
     * with five levels where 1 and 3 are empty, it holds 0, 2 and 4.
     */
    private final List<Integer> trimmedLevelIndices = new ArrayList<Integer>();

    private final LevelAreaList trimmed;

    public LevelAreaListTrimmer(LevelAreaList original) {
        this.original = original;
        List<List<Area>> trimmedLevelAreas = trimLevelAreas();
        // trimLevelAreas reads original and fills trimmedLevelIndices, so original has to be
        // assigned before the call. The list's initializer has already run by then.
        trimmed = new LevelAreaList(trimmedLevelAreas, original.getMapId());
    }

    private List<List<Area>> trimLevelAreas() {
        List<List<Area>> results = new ArrayList<List<Area>>();
        for (int index = 0; index < original.size(); ++index) {
            if (!original.isLevelEmpty(index)) {
                results.add(original.getByLevel(index));
                trimmedLevelIndices.add(index);
            }
        }
        return results;
    }

    public LevelAreaList getResult() {
        return trimmed;
    }

    public List<Integer> trimmedLevelIndices() {
        return trimmedLevelIndices;
    }

}
