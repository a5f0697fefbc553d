package com.sellenia.visualization;

/**
 * Ordered coverage levels (best first) of the dominant signal overlap visualization. Each level
 * says how many access points must be heard at which strengths.
 */
public interface LocationCoverageLevels {

    int getLevelCount();

    /**
     * One new matcher per level, in level order. Each call gives fresh matchers without any
     * values added.
     */
    LocationCoverageLevelMatcher[] createMatchers();
}
