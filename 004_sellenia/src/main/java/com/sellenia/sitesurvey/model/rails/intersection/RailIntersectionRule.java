/*
 * Rejects a rail layout in which two rail segments cross. Every rail segment is paired with every
 * rail segment from the model, and only pairs on the same map are tested for an intersection. The
 * first hit returns false.
 */
package com.sellenia.sitesurvey.model.rails.intersection;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;

/**
 * The Class RailIntersectionRule.
 * 
 */
public class RailIntersectionRule implements IntersectionRule {
    private final RailModel railModel;

    /**
     * Instantiates a new rail segment intersection rule.
     * 
     * @param railModel the rail model
     */
    public RailIntersectionRule(RailModel railModel) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }
        this.railModel = railModel;
    }

    @Override
    public boolean isValid() {
        for (RailSegment testSegment : Elements.of(railModel
                .findAllRailSegments())) {
            for (RailSegment segment : Elements.of(railModel
                    .findAllRailSegments())) {
                if (testSegment.isOnSameMap(segment)) {
                    if (testSegment.intersectionExists(segment)) {
                        return false;
                    }
                }
            }
        }
        // An empty model yields true, because no pair is ever tested.
        return true;
    }
}
