/*
 * Collects a level's alternative requirement sets, one range list per isSatisfiedBy call, and
 * packages them with the labels and color into a LocationCoverageLevel.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LocationCoverageLevelBuilder {
    
    private final String description;
    private final String verboseDescription;
    private final Color color;
    private List<List<DominantSignalOverlapRange>> ranges = new ArrayList<List<DominantSignalOverlapRange>>();
    
    public LocationCoverageLevelBuilder(String description, String verboseDescription, Color color) {
        this.description = description;
        this.verboseDescription = verboseDescription;
        this.color = color;
    }

    public LocationCoverageLevel getResult() {
        // The result shares this builder's list, so calling isSatisfiedBy after getResult also
        // changes the returned level.
        return new LocationCoverageLevel(description, verboseDescription, color, ranges);
    }

    public void isSatisfiedBy(Requirements requirements) {
        ranges.add(requirements.createRanges());
    }


}
