/*
 * Holds one coverage level's labels, display color and alternative range lists, and creates the
 * matcher for them.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import com.sellenia.visualization.LocationCoverageLevelMatcher;

import java.awt.Color;
import java.util.List;

public class LocationCoverageLevel {
    
    /**
     * The outer list holds the alternatives; each inner list is a set of ranges that are checked
     * in order.
     */
    private final List<List<DominantSignalOverlapRange>> ranges;
    private final String description;
    private final String verboseDescription;
    private final Color color;
    
    public LocationCoverageLevel(String description, String verboseDescription, Color color, List<List<DominantSignalOverlapRange>> ranges) {
        this.description = description;
        this.verboseDescription = verboseDescription;
        this.color = color;
        this.ranges = ranges;
    }

    public LocationCoverageLevelMatcher createMatcher() {
        // A single alternative gets a plain matcher. Zero or several alternatives go to the
        // composite, which matches if any alternative does, so zero alternatives never match.
        if (ranges.size()==1) {
            return new DefaultLocationCoverageLevelMatcher(ranges.get(0));
        }
        return new CompositeLocationCoverageLevelMatcher(ranges);
    }
    
    public String getDescription() {
        return description;
    }

    public String getVerboseDescription() {
        return verboseDescription;
    }
    
    public Color getColor() {
        return color;
    }

}
