/*
 * Holds an ordered list of coverage levels and turns it into per-level matchers and into the
 * heatmap Levels used for display. The heatmap limits are the integers 0 to n for n levels, so
 * each level occupies a unit band. Colors come from the levels in the same order. The UnitFormat
 * maps a band or value back to its level's description by truncating the number to a list index.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.visualization.LocationCoverageLevelMatcher;
import com.sellenia.visualization.LocationCoverageLevels;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DefaultLocationCoverageLevels implements LocationCoverageLevels {
    
    private final List<LocationCoverageLevel> levels;

    public DefaultLocationCoverageLevels(List<LocationCoverageLevel> levels) {
        // Copies the list, so later changes to the caller's list do not alter these levels.
        this.levels = new ArrayList<>(levels);
    }

    public int getLevelCount() {
        return levels.size();
    }

    public LocationCoverageLevelMatcher[] createMatchers() {
        // Matchers are indexed like the levels list, so matcher i belongs to the same level as
        // color i and the band from i to i+1.
        LocationCoverageLevelMatcher[] results = new LocationCoverageLevelMatcher[levels.size()];
        for (int i=0; i<results.length;i++) {
            results[i] = levels.get(i).createMatcher();
        }
        return results;
    }

    public Levels createHeatmapLevels() {
        return new Levels(createLimits(), createColorRange(), creteUnitFormat());
    }

    private FreeLimits createLimits() {
        List<Double> levelValues = new ArrayList<Double>();
        // Produces n+1 limits; for example, 4 levels give 0.0, 1.0, 2.0, 3.0 and 4.0, which bound
        // four bands.
        for (int i = 0; i < levels.size() + 1; i++) {
            levelValues.add(new Double(i));
        }
        return new FreeLimits(levelValues);
    }

    private ColorRange createColorRange() {
        List<Color> colors = new ArrayList<>(levels.size());
        for (LocationCoverageLevel level : levels) {
            colors.add(level.getColor());
        }
        return ColorRange.createTranslucent(colors.toArray(new Color[colors.size()]));
    }

    private UnitFormat creteUnitFormat() {
        return new UnitFormat() {

            @Override
            public String describe(Level level) {
                // A band starting at 0 is named after the first level; every other band is shown
                // as its low and up bounds joined by a dash.
                if (level.lowBound() == 0) {
                    return levels.get(0).getDescription();
                }
                return level.lowBound() + "-" +level.upBound(); //$NON-NLS-1$
            }

            @Override
            public String describe(double value) {
                LocationCoverageLevel level = getLocationCoverageLevel(value);
                // A value that maps to no level falls back to its plain numeric text.
                if (level == null) {
                    return Double.toString(value);
                }
                return level.getDescription();
            }

            private LocationCoverageLevel getLocationCoverageLevel(double value) {
                // The cast truncates toward zero, so 2.7 gives index 2 and -0.5 gives 0. Indexes
                // below 0 or at or above the level count give null.
                int index = (int) value;
                if (index < 0 || levels.size() <= index) {
                    return null;
                }
                return levels.get(index);
            }

            @Override
            public String describeUpperBound(Level level) {
                // The upper bound is labelled with the last level's description whatever band is
                // passed; an empty list yields an empty string.
                if (levels.isEmpty()) {
                    return ""; //$NON-NLS-1$
                }
                return levels.get(levels.size() - 1).getDescription();
            }

            @Override
            public String getSuffix() {
                return ""; //$NON-NLS-1$
            }

            @Override
            public String describeVerbosely(Level level) {
                // Returns null when the band's lower bound does not truncate to a valid level
                // index.
                LocationCoverageLevel coverageLevel = getLocationCoverageLevel(level.lowBound());
                if (coverageLevel == null) {
                    return null;
                }
                return coverageLevel.getVerboseDescription();
            }

            @Override
            public String describeLowerBound(Level level) {
                return describe(level);
            }
        };
    }

}
