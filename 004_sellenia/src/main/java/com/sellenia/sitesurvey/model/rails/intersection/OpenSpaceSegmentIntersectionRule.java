/*
 * Decides whether any open space segment crosses something: each open space segment in the rail
 * model is tested against every open space segment and every rail segment that the model returns.
 * The first crossing found makes the rule invalid. The model is queried again for every outer
 * segment, so nothing is cached between calls.
 */
package com.sellenia.sitesurvey.model.rails.intersection;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;

/**
 * The Class OpenSpaceSegmentIntersectionRule.
 * 
 */
public class OpenSpaceSegmentIntersectionRule implements IntersectionRule {
    /**
     * Source of all segments, which is re-read on every isValid call; the constructor rejects
     * null.
     */
    private final RailModel railModel;

    /**
     * Instantiates a new open space segment intersection rule.
     * 
     * @param railModel the rail model
     */
    public OpenSpaceSegmentIntersectionRule(RailModel railModel) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }
        this.railModel = railModel;
    }

    @Override
    public boolean isValid() {
        for (OpenSpaceSegment testSegment : Elements.of(railModel
                .findAllOpenSpaceSegments())) {
            for (OpenSpaceSegment segment : Elements.of(railModel
                    .findAllOpenSpaceSegments())) {
                if (testSegment.intersectionExists(segment)) {
                    return false;
                }
            }
            for (RailSegment segment : Elements.of(railModel
                    .findAllRailSegments())) {
                if (testSegment.intersectionExists(segment)) {
                    return false;
                }
            }
        }
        // Reached only when no tested pair crosses, which includes a model with no open space
        // segments.
        return true;
    }
}
