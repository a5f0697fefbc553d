package com.sellenia.sitesurvey.heatmap.levels;

import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.unitformat.BinaryUnitFormat;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.visualization.Range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bands of a heatmap legend: the limits split the value axis into consecutive ranges, the
 * colour range gives each range its colour (spread from the first colour to the last), and the unit
 * format describes them.
 */
public class Levels {

    public static final Levels EMPTY = new Levels(new FreeLimits(new ArrayList<Double>()), new ColorRange(),
            DefaultUnitFormat.NONE);

    private final Limits limits;
    private final ColorRange colorRange;
    private final UnitFormat unitFormat;
    private final boolean interpolateColors;
    private final Level[] levels;

    public Levels(Limits limits, ColorRange colorRange) {
        this(limits, colorRange, DefaultUnitFormat.NONE);
    }

    public Levels(Limits limits, ColorRange colorRange, UnitFormat unitFormat) {
        this(limits, colorRange, unitFormat, true);
    }

    /**
     * @param interpolateColors true to spread the colour range over the levels; false to give
     *            level i the i-th colour of the range as it is (the last colour for any further
     *            levels)
     */
    public Levels(Limits limits, ColorRange colorRange, UnitFormat unitFormat, boolean interpolateColors) {
        this.limits = limits;
        this.colorRange = colorRange;
        this.unitFormat = unitFormat;
        this.interpolateColors = interpolateColors;
        Range[] ranges = limits.toRanges();
        Color[] colors = new Color[ranges.length];
        if (colorRange.getSize() > 0 && ranges.length > 0) {
            if (interpolateColors) {
                colors = colorRange.divideBetweenRanges(ranges);
            } else {
                for (int i = 0; i < ranges.length; i++) {
                    colors[i] = colorRange.getColor(Math.min(i, colorRange.getSize() - 1));
                }
            }
        }
        this.levels = new Level[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            levels[i] = new Level(ranges[i], colors[i]);
        }
    }

    /**
     * Two levels, 0 and 1, coloured red and green, described by the given format (false first).
     */
    public static Levels createBinary(BinaryUnitFormat unitFormat) {
        return new Levels(new FreeLimits(Arrays.asList(0.0, 1.0, 2.0)), ColorRange.RED_GREEN, unitFormat);
    }

    /**
     * Levels with other limits and colours, described with the same unit format and coloured the
     * same way.
     */
    public Levels newLevelsWithNewLimits(Limits newLimits, ColorRange newColorRange) {
        return new Levels(newLimits, newColorRange, unitFormat, interpolateColors);
    }

    public int getLevelCount() {
        return levels.length;
    }

    public boolean isEmpty() {
        return levels.length == 0;
    }

    public Level getLevel(int index) {
        return levels[index];
    }

    public Color getLevelColor(int index) {
        return levels[index].getColor();
    }

    /**
     * Index of the level holding the value, or -1 when no level does.
     */
    public int levelIndexForValue(double value) {
        return limits.indexOfLevelContaining(value);
    }

    /**
     * The share of the legend width this level takes, proportional to its length. Open-ended levels
     * count as wide as the average finite level; with no finite level all levels are equal.
     */
    public double getRelativeLevelSize(int index) {
        double finiteSum = 0;
        int finiteCount = 0;
        for (Level each : levels) {
            if (!Double.isInfinite(each.length())) {
                finiteSum += each.length();
                finiteCount++;
            }
        }
        if (finiteCount == 0 || finiteSum <= 0) {
            return 1.0 / levels.length;
        }
        double average = finiteSum / finiteCount;
        double total = finiteSum + (levels.length - finiteCount) * average;
        double length = Double.isInfinite(levels[index].length()) ? average : levels[index].length();
        return length / total;
    }

    public double lowBound() {
        return levels[0].lowBound();
    }

    public double upBound() {
        return levels[levels.length - 1].upBound();
    }

    public String describeLowBound() {
        if (isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        return unitFormat.describeLowerBound(levels[0]);
    }

    public String describeUpBound() {
        if (isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        return unitFormat.describeUpperBound(levels[levels.length - 1]);
    }

    /**
     * The ranges handed to the visualization engine.
     */
    public Range[] getLimits() {
        return limits.toRanges();
    }

    public Limits getRealLimits() {
        return limits;
    }

    public Limits getLevelList() {
        return limits;
    }

    public ColorRange getColorRange() {
        return colorRange;
    }

    public UnitFormat getUnitFormat() {
        return unitFormat;
    }

    @Override
    public int hashCode() {
        return limits.hashCode() * 31 + colorRange.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Levels)) {
            return false;
        }
        Levels that = (Levels) obj;
        return that.limits.equals(limits) && that.colorRange.equals(colorRange) && that.unitFormat.equals(unitFormat);
    }

    @Override
    public String toString() {
        return "Levels" + Arrays.toString(levels); //$NON-NLS-1$
    }
}
