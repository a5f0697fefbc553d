/*
 * Builds limits on a regular grid: the multiples of the spacing from the low limit up to the up
 * limit, with both limits as end points and optional infinite ends. The constructor orders the two
 * limits and drops the spacing's sign. listLimits regenerates the values on each call, and range
 * access goes through the cached toRanges of the base class.
 */
package com.sellenia.sitesurvey.heatmap.limits;

import com.sellenia.visualization.Range;

import java.util.ArrayList;
import java.util.List;

public class ConstantSpacingLimits extends AbstractLimits {

    private final double lowLimit;
    private final double upLimit;
    private final double spacing;
    private final boolean openLow;
    private final boolean openUp;
    
    public static Limits createLevelsWithinIntervalAndOpenEnd(double limit1, double limit2, double increment) {
        return new ConstantSpacingLimits(limit1, limit2, increment, false, true);
    }
    
    /**
     * The up limit is base plus levels steps; base -90, increment 10 and levels 3 give limits -90,
     * -80, -70, -60 and positive infinity.
     */
    public static Limits createLimitsWithOpenEnd(double base, double increment, int levels) {
        return new ConstantSpacingLimits(base, base+levels*increment, increment, false, true);
    }
    
    public ConstantSpacingLimits(double limit1, double limit2, double spacing) {
        this(limit1, limit2, spacing, false, false);
    }
    
    public ConstantSpacingLimits(double limit1, double limit2, double spacing, boolean openLow, boolean openUp) {
        this.lowLimit = Math.min(limit1, limit2);
        this.upLimit = Math.max(limit1, limit2);
        this.spacing = Math.abs(spacing);
        this.openLow = openLow;
        this.openUp = openUp;
    }

    public double getLowLimit() {
        return lowLimit;
    }
    
    public double getUpLimit() {
        return upLimit;
    }
    
    public double getSpacing() {
        return spacing;
    }
    
    public Range getRange(int index) {
        return toRanges()[index];
    }
    
    public int getRangeCount() {
        return toRanges().length;
    }

    public List<Double> listLimits() {
        List<Double> list = new ArrayList<Double>();
        if (openLow) {
            list.add(Double.NEGATIVE_INFINITY);
        }
        // The low limit is added only when it is off the grid; for low 3, up 10 and spacing 4 the
        // first grid level is 4, so the list is 3, 4, 8, 10.
        if (lowLimit < firstLevelMatchingSpacing()) {
            list.add(lowLimit);
        }
        // When low equals up, no grid level or up limit is listed, leaving at most the low limit
        // and the open ends.
        if (upLimit > lowLimit) {
            for(int i = 0; levelAtSpacing(i) < upLimit; i++) {
                list.add(levelAtSpacing(i));
            }
            list.add(upLimit);
        }
        if (openUp) {
            list.add(Double.POSITIVE_INFINITY);
        }
        return list;
    }

    private double levelAtSpacing(int index) {
        return firstLevelMatchingSpacing() + index * spacing;
    }

    private double firstLevelMatchingSpacing() {
        // Rounds up to the next multiple of the spacing: low -7 with spacing 5 gives -5.
        return (int)Math.ceil(lowLimit/spacing) * spacing;
    }
    
    public boolean isLowLimitOpen() {
        return openLow;
    }
    
    public boolean isUpLimitOpen() {
        return openUp;
    }
    
    @Override
    public int hashCode() {
        // Hashing on the low limit alone stays consistent with equals, which compares it along
        // with every other field.
        return Double.valueOf(lowLimit).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        ConstantSpacingLimits that = (ConstantSpacingLimits) obj;
        return that.lowLimit == this.lowLimit && that.upLimit == this.upLimit
                && that.spacing == this.spacing
                && that.openLow == this.openLow && that.openUp == this.openUp;
    }
    
    @Override
    public String toString() {
        return "[" + lowLimit + ", " + upLimit + "], " + spacing;
    }
}
