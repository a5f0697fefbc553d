/*
 * Maps the exact values 0 and 1 to two fixed labels and every other value to an empty string. All
 * Level methods go through the level's low bound, so the bound and verbose forms of a level give
 * the same label.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;

/**
 * Describes level bounds of 1 and 0 with the "true" and "false" descriptions, respectively.
 * @see Messages
 */
public class BinaryUnitFormat implements UnitFormat {

    private final String oneDescription;
    private final String zeroDescription;

    public BinaryUnitFormat() {
        // The false text is passed first because the two-argument constructor takes the zero
        // description first.
        this(Messages.getString("BinaryUnitFormat.FalseDescription"), //$NON-NLS-1$
                Messages.getString("BinaryUnitFormat.TrueDescription")); //$NON-NLS-1$
    }

    public BinaryUnitFormat(String zeroDescription, String oneDescription) {
        this.oneDescription = oneDescription;
        this.zeroDescription = zeroDescription;
    }

    public String describe(Level level) {
        return describe(level.lowBound());
    }
    
    public String describe(double value) {
        // Exact comparison: values such as 0.5 or 0.999 fall through to the empty string.
        if (value == 0) {
            return zeroDescription;
        }
        if (value == 1) {
            return oneDescription;
        }
        return ""; //$NON-NLS-1$
    }

    public String describeUpperBound(Level level) {
        return describe(level);
    }

    public String describeLowerBound(Level level) {
        return describe(level);
    }

    public String describeVerbosely(Level range) {
        return describe(range);
    }

    public String getSuffix() {
        return ""; //$NON-NLS-1$
    }
}
