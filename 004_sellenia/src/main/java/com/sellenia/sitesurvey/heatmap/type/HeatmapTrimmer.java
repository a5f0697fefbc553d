/*
 * Removes empty levels from a level area list, removes the matching levels, and builds a heatmap
 * from what is left. The constructor does all the work: it checks that the level count equals the
 * area list size, drops empty levels with LevelAreaListTrimmer, and hands the kept indices to
 * LevelsTrimmer. It then checks the trimmed pair again. After construction, createHeatmap can be
 * called any number of times with different type names.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.project.idmanager.IdManager;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

public class HeatmapTrimmer {

    private LevelAreaList trimmedLevelAreaList;

    private Levels trimmedLevels;

    public HeatmapTrimmer(LevelAreaList originalLevelAreaList,
                           Levels originalLevels, IdManager<AccessPoint> accessPointIdManager) {
        // A mismatch throws IllegalArgumentException before any trimming happens.
        checkMatch("original", originalLevels, originalLevelAreaList); //$NON-NLS-1$

        LevelAreaListTrimmer levelAreaListTrimmer = new LevelAreaListTrimmer(
                originalLevelAreaList);
        this.trimmedLevelAreaList = levelAreaListTrimmer.getResult();

        // The kept indices, in ascending order, tell LevelsTrimmer which levels to keep. The
        // access point id manager is only passed on.
        LevelsTrimmer levelsTrimmer = new LevelsTrimmer(levelAreaListTrimmer
                .trimmedLevelIndices(), originalLevels, accessPointIdManager);
        this.trimmedLevels = levelsTrimmer.getResult();

        // createHeatmapArea uses one index for both the trimmed areas and the trimmed levels, so
        // their counts must agree.
        checkMatch("trimmed", trimmedLevels, trimmedLevelAreaList); //$NON-NLS-1$
    }

    private void checkMatch(String message, Levels levels, LevelAreaList levelAreaList) {
        if (levels.getLevelCount() != levelAreaList.size()) {
            // The message looks like "trimmed: levelCount 3 <> levelAreaList.size 4".
            throw new IllegalArgumentException(MessageFormat.format(
                    "{0}: levelCount {1} <> levelAreaList.size {2}", message, levels.getLevelCount(), levelAreaList.size())); //$NON-NLS-1$             
        }
    }

    public Heatmap createHeatmap(String typeName) {
        return new Heatmap(createHeatmapAreas().iterator(), typeName, trimmedLevels);
    }

    private List<HeatmapArea> createHeatmapAreas() {
        List<HeatmapArea> result = new LinkedList<HeatmapArea>();
        for (int levelIndex = 0; levelIndex < trimmedLevels.getLevelCount(); ++levelIndex) {
            result.add(createHeatmapArea(levelIndex));
        }
        return result;
    }

    /**
     * The area list, the unit format and the level all come from the trimmed data at the same
     * index.
     */
    private HeatmapArea createHeatmapArea(int levelIndex) {
        return new DefaultHeatmapArea(trimmedLevelAreaList.getByLevel(levelIndex),
                trimmedLevels.getUnitFormat(), trimmedLevels.getLevel(levelIndex));
    }

}
