package com.sellenia.visualization;

/**
 * Told when the region (map, zone or point) the user is interested in changes.
 */
public interface InterestRegionListener {

    void interestRegionUpdated(InterestRegion interestRegion);
}
