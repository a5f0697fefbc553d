package com.sellenia.sitesurvey.heatmap.levels;

/**
 * Turns level bounds and values into the texts shown in legends, tooltips and reports.
 */
public interface UnitFormat {

    String describe(Level level);

    String describe(double value);

    String describeVerbosely(Level level);

    String describeUpperBound(Level level);

    String describeLowerBound(Level level);

    /**
     * The unit text appended to values, such as "dBm"; empty when the format has none.
     */
    String getSuffix();
}
