/*
 * Combines several alternative range lists into one matcher. Each inner list gets its own
 * DefaultLocationCoverageLevelMatcher, and every added value is forwarded to all of them. The
 * whole matches when at least one of them matches.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import com.sellenia.visualization.LocationCoverageLevelMatcher;

import java.util.ArrayList;
import java.util.List;

public class CompositeLocationCoverageLevelMatcher implements LocationCoverageLevelMatcher {
    
    private List<LocationCoverageLevelMatcher> matchers = new ArrayList<>();

    public CompositeLocationCoverageLevelMatcher(List<List<DominantSignalOverlapRange>> ranges) {
        for (List<DominantSignalOverlapRange> each : ranges) {
            matchers.add(new DefaultLocationCoverageLevelMatcher(each));
        }
    }

    public void add(int quantityID, double value) {
        for (LocationCoverageLevelMatcher each : matchers ) {
            each.add(quantityID, value);
        }
    }

    /**
     * Stops at the first alternative that matches; with no alternatives it returns false.
     */
    public boolean matches() {
        for (LocationCoverageLevelMatcher each : matchers ) {
            if (each.matches()) {
                return true;
            }
        }
        return false;
    }

}
