/*
 * Fold step for CollectionUtils.gather in OpenSpace.findNearestSegment: it keeps whichever of the
 * running memo and the next segment lies nearer the fixed position.
 */
package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.survey.model.map.Position;

/**
 * The Class NearestOpenSpaceSegment.
 * 
 */
public class NearestOpenSpaceSegment implements
        GatherOperation<OpenSpaceSegment, OpenSpaceSegment> {
    private final Position position;

    /**
     * Instantiates a new nearest open space segment.
     * 
     * @param position the position
     */
    public NearestOpenSpaceSegment(Position position) {
        this.position = position;
    }

    @Override
    public OpenSpaceSegment perform(OpenSpaceSegment memo,
            OpenSpaceSegment value) {
        // On a tie the newer value wins: if memo and value are both 2.0 away, value is returned.
        if (memo.isCloserToPositionThanOther(position, value)) {
            return memo;
        }
        return value;
    }
}
