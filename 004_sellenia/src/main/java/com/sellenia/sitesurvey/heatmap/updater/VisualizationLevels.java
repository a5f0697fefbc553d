/*
 * Supplies the display level ranges for each kind of heatmap value, from data levels and signal
 * strength to fail reasons. Each setter takes a Levels object, except the dominant signal overlap
 * setter, which takes LocationCoverageLevels. In the implementation shown, each Levels setter
 * forwards only the limits of its argument to the visualization manager's matching range.
 */
package com.sellenia.sitesurvey.heatmap.updater;

import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.visualization.LocationCoverageLevels;

public interface VisualizationLevels {
    void setDataLevelLevels(Levels fixedLevels);
    void setDistanceLevels(Levels distanceLevels);
    void setBinaryLevels(Levels binaryLevels);
    void setPercentageLevels(Levels percentageLevels);
    void setNumberOfAccessPointsLevels(Levels numberOfAccessPointsLevels);
    void setSignalStrengthLevels(Levels signalStrengthLevels);
    void setDataRateLevels(Levels dataRateLevels);
    void setSignalToNoiseLevels(Levels dbLevels);
    void setStrongestAccessPointLevels(Levels strongestAccessPointLevels);
    void setExtendedSignalStrengthLevels(Levels interferenceLevels);
    void setFailReasonLevels(Levels failReasonLevels);
    void setDominantSignalOverlapRanges(LocationCoverageLevels locationCoverageLevels);
}
