/*
 * Builds a reduced level set from a chosen subset of an original heatmap level set. All the work
 * happens once, in the constructor. trimLimitValues renumbers the chosen levels to consecutive
 * indices and fills levelIndexMap with each new index's original limit value. trimLevels then
 * wraps those indices in FreeLimits, keeps the original color range, and adds an
 * AccessPointUnitFormat built from the map. getResult only returns the stored outcome.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.unitformat.AccessPointUnitFormat;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.project.idmanager.IdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelsTrimmer {

    private final List<Integer> trimmedLevelIndices;
    private final Levels original;
    private final IdManager<AccessPoint> idManager;

    /**
     * Filled by trimLimitValues, which trimLimits calls before the unit format is constructed, so
     * the map already holds every entry when it is handed to AccessPointUnitFormat.
     */
    private final Map<Long, Long> levelIndexMap = new HashMap<>();
    private Levels trimmedLevels;

    public LevelsTrimmer(List<Integer> trimmedLevelIndices, Levels original, IdManager<AccessPoint> idManager) {
        this.trimmedLevelIndices = trimmedLevelIndices;
        this.original = original;
        this.idManager = idManager;
        // Trimming runs eagerly here, and trimmedLevels is never recomputed afterwards.
        this.trimmedLevels = trimLevels();
    }

    private List<Double> trimLimitValues() {
        List<Double> originalLimitValues = original.getRealLimits().listLimits();
        List<Double> results = new ArrayList<>();
        int i;
        // For chosen positions [2, 5], the new indices are 0 and 1. The map gets 0 → limit at
        // position 2 and 1 → limit at position 5, truncated to long, and the results become 0, 1,
        // then 2 below.
        for (i = 0; i < trimmedLevelIndices.size(); i++) {
            long newIndex = i;
            long oldIndex = originalLimitValues.get(trimmedLevelIndices.get(i)).longValue();

            levelIndexMap.put(newIndex, oldIndex);
            results.add((double) newIndex);
        }
        // upper limit closing the last level
        if (i > 0) {
            results.add((double) i);
        }
        return results;
    }

    private Levels trimLevels() {
        Limits limits = trimLimits();
        AccessPointUnitFormat unitFormat = new AccessPointUnitFormat(levelIndexMap, idManager);
        return new Levels(limits, original.getColorRange(), unitFormat);
    }

    private Limits trimLimits() {
        return new FreeLimits(trimLimitValues());
    }

    public Levels getResult() {
        return trimmedLevels;
    }
}
