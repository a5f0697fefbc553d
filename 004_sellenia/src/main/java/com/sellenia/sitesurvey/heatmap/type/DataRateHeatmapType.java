/*
 * Defines a heatmap type whose levels come from a fixed list of data rates. The list holds the
 * legacy rates from DataRate.getABGDataRates, with every rate after the first raised by
 * MAGIC_PADDING, followed by values FreeLimits generates for two 802.11n ranges. These static
 * lists become KNOWN_DATA_RATE_LIMITS and KNOWN_DATA_RATE_LEVELS, which the constructor passes to
 * the base class. createHeatmap drops trailing empty levels, removes the padding from the
 * remaining lower bounds, and closes the top level with the next known rate. setLevels accepts
 * only Levels whose level count matches the known levels.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.sitesurvey.heatmap.PosSysInitializationState;
import com.sellenia.sitesurvey.heatmap.PositioningSystemRequirement;
import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationLevels;
import com.sellenia.wifi.DataRate;

import java.awt.geom.Area;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

@PositioningSystemRequirement(modelServiceType = PosSysInitializationState.ModelServiceType.PER_MAP, fastInitAllowed = true)
@SupportsVisualizationOptions({"networkLoad",
        "dataRates"})
public class DataRateHeatmapType extends BaseHeatmapType {

    private static final Logger LOGGER = Logger.getLogger(DataRateHeatmapType.class);

    // Magic number for having unique lower bounds in data rates.
    private static final double MAGIC_PADDING = 0.1;

    // Computed once. Its size marks which indices of KNOWN_DATA_RATES carry padding: indices 1 up
    // to size minus 1.
    private static final List<Double> LEGACY_RATES_FOR_LEVEL_USE = createSuitableLegacyRatesForLevelUse();
    
    // The padded legacy rates come first, then the 802.11n values. createHeatmap reads element i
    // as the lower bound of level i.
    private static final List<Double> KNOWN_DATA_RATES = createAllKnownDataRates();

    public static final FreeLimits KNOWN_DATA_RATE_LIMITS = new FreeLimits(KNOWN_DATA_RATES);

    // Static initializers run in declaration order, and createLevels reads KNOWN_DATA_RATE_LIMITS.
    // This field must therefore stay below the limits field, or it would be built from null.
    protected static final Levels KNOWN_DATA_RATE_LEVELS = createLevels();

    public final static String NAME = Messages.getString("ConstantLevelsHeatmapType.DataRateName"); //$NON-NLS-1$

    public DataRateHeatmapType(VisualizationMode defaultMode, VisualizationOptionsModel visualizationOptions) {
        super(NAME, KNOWN_DATA_RATE_LEVELS, "DataRate",
                defaultMode, visualizationOptions);
    }
    
    private static Levels createLevels() {
        return new Levels(KNOWN_DATA_RATE_LIMITS, ColorRange.RED_GREEN, DefaultUnitFormat.MEGABITS_PER_SEC);
    }

    // Rebuilds the legacy list instead of reusing LEGACY_RATES_FOR_LEVEL_USE, so every call
    // returns a new list.
    public static List<Double> createAllKnownDataRates() {
        List<Double> result = new ArrayList<Double>();
        result.addAll(createSuitableLegacyRatesForLevelUse());
        result.addAll(create80211nDataRates());
        return result;
    }

    // The first rate is kept as it is and each later one gets 0.1 added. For example, rates 1, 2
    // and 5.5 would become 1, 2.1 and 5.6.
    private static List<Double> createSuitableLegacyRatesForLevelUse() {
        List<Double> result = new ArrayList<Double>();
        List<Double> dataRates = DataRate.getABGDataRates();
        result.add(dataRates.get(0));
        for (int i = 1; i < dataRates.size(); i++) {
            // Add some magic decimals, so that two colors do not 
            // have same exact lower bound.
            result.add(dataRates.get(i) + MAGIC_PADDING);
        }
        return result;
    }

    public static List<Double> create80211nDataRates() {
        List<Double> result = new ArrayList<Double>();
        // The two ranges are appended in order, the lower range first, so the combined list stays
        // in the same order as the legacy rates before it.
        result.addAll(FreeLimits.createLimitValuesWithinInterval(62.0, 150.0, 11));
        result.addAll(FreeLimits.createLimitValuesWithinInterval(165.0, 600.0, 29));
        return result;
    }
    
    /**
     * Only allows setting levels with the known level count
     */
    @Override
    public void setLevels(Levels levels) {
        // Null is rejected before its level count is read.
        if (levels == null)
            throw new IllegalArgumentException("levels == null");
        
        // Only the level count is compared, not the limit values or colors. On a mismatch a
        // warning is logged, no exception is thrown, and the current levels stay in place.
        if (levels.getLevelCount() == KNOWN_DATA_RATE_LEVELS.getLevelCount()) {
            super.setLevels(levels);
        } else {
            LOGGER.warn("setLevels ignored due to unequal levelCount " 
                    + levels.getLevelCount() + " <> KNOWN_DATA_RATE_LEVELS "
                    + KNOWN_DATA_RATE_LEVELS.getLevelCount());
        }
    }

    @Override
    public void updateLevels(VisualizationLevels visualizationLevels) {
        // Puts the current levels, not the known defaults, into the data rate slot of the shared
        // VisualizationLevels.
        visualizationLevels.setDataRateLevels(getLevels());
    }

    @Override
    public Heatmap createHeatmap(LevelAreaList levelAreaList) {
        // The area list is checked against the fixed known levels, not against getLevels().
        checkLevelsMatchResult(levelAreaList, KNOWN_DATA_RATE_LEVELS);

        // Holds the indices of the trailing empty levels, highest index first.
        List<Integer> skippedLevelIndices = getUpperBoundTrimmedLevelIndices(levelAreaList);

        List<List<Area>> newLevelAreas = new ArrayList<List<Area>>();
        List<Double> newLimits = new ArrayList<Double>();
        for (int levelIndex = 0; levelIndex < KNOWN_DATA_RATE_LEVELS.getLevelCount(); ++levelIndex) {
            if (!skippedLevelIndices.contains(levelIndex)) {
                
                // Padded indices get 0.1 subtracted so the shown bound is the plain rate; for
                // example, a padded 2.1 becomes 2.0.
                if (isLegacyRateWithPaddingIndex(levelIndex)) {
                    newLimits.add(KNOWN_DATA_RATES.get(levelIndex) - MAGIC_PADDING);
                } else {
                    newLimits.add(KNOWN_DATA_RATES.get(levelIndex));
                }
                                
                newLevelAreas.add(levelAreaList.getByLevel(levelIndex));
            }
        }
        // Add one more level limit, which represents upper bound of the last level.
        if (!skippedLevelIndices.isEmpty()) {
            // Skipped indices are trailing and contiguous, so their minimum is the first empty
            // level above the last kept one. For example, with 10 levels where 7, 8 and 9 are
            // empty, the result holds the bounds of levels 0 to 6 plus the bound of level 7. If
            // every level is empty, only the first rate is added and no areas remain.
            int lastLevelIndex = Collections.min(skippedLevelIndices).intValue();
            if (isLegacyRateWithPaddingIndex(lastLevelIndex)) {
                newLimits.add(KNOWN_DATA_RATES.get(lastLevelIndex) - MAGIC_PADDING);
            } else {
                newLimits.add(KNOWN_DATA_RATES.get(lastLevelIndex));
            }
        } else {
            // When no level is empty, the last known rate serves as the upper bound of the top
            // level.
            newLimits.add(KNOWN_DATA_RATES.get(KNOWN_DATA_RATES.size() - 1));
        }
        Levels strippedLevels = new Levels(new FreeLimits(newLimits), ColorRange.RED_GREEN,
                DefaultUnitFormat.MEGABITS_PER_SEC);

        return createHeatmapWith(newLevelAreas, strippedLevels);
    }

    // Pairs the i-th area list with the i-th stripped level, so newLevelAreas needs an entry for
    // every level in strippedLevels.
    private Heatmap createHeatmapWith(List<List<Area>> newLevelAreas, Levels strippedLevels) {
        List<HeatmapArea> heatmapAreas = new LinkedList<HeatmapArea>();
        for (int levelIndex = 0; levelIndex < strippedLevels.getLevelCount(); ++levelIndex) {
            Level level = strippedLevels.getLevel(levelIndex);
            heatmapAreas
                    .add(new DefaultHeatmapArea(newLevelAreas.get(levelIndex),
                            DefaultUnitFormat.MEGABITS_PER_SEC, level));
        }
        return new Heatmap(heatmapAreas.iterator(), getName(), strippedLevels);
    }

    // Index 0 is excluded because the first legacy rate is never padded. Indices at or past the
    // legacy count are 802.11n values, which are not padded either.
    private boolean isLegacyRateWithPaddingIndex(int index) {
        return index < LEGACY_RATES_FOR_LEVEL_USE.size() && index > 0;
    }

    // Walks down from the top level and stops at the first non-empty one. Empty levels below a
    // non-empty level are therefore kept.
    private List<Integer> getUpperBoundTrimmedLevelIndices(LevelAreaList levelAreaList) {
        List<Integer> skippedLevelIndices = new ArrayList<Integer>();
        for (int index = levelAreaList.size() - 1; index >= 0; --index) {
            if (!levelAreaList.isLevelEmpty(index)) {
                return skippedLevelIndices;
            }
            skippedLevelIndices.add(index);
        }
        return skippedLevelIndices;
    }

    @Override
    public String getHTMLDescription() {
        // The tooltip format is filled with the main description body.
        return MessageFormat.format(Messages.getString("DataRateHeatmapType.ToolTipText"), //$NON-NLS-1$ 
                Messages.getString("DataRateHeatmapType.MainDescriptionBody")); //$NON-NLS-1$
    }

    @Override
    public String getReportDescription() {
        return Messages.getString("DataRateHeatmapType.MainDescriptionBody"); //$NON-NLS-1$
    }

}
