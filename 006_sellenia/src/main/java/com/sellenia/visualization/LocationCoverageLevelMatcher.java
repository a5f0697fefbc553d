package com.sellenia.visualization;

/**
 * Collects the signal values heard at one location and tells whether they satisfy one coverage
 * level.
 */
public interface LocationCoverageLevelMatcher {

    /**
     * Adds the value of one quantity (access point) heard at the location.
     */
    void add(int quantityID, double value);

    /**
     * True when the values added so far satisfy the level.
     */
    boolean matches();
}
