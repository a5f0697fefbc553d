/*
 * Reduction step for picking the rail segment nearest a fixed position. It keeps memo when memo
 * reports itself closer than value, and otherwise returns value, so when memo is not closer the
 * later segment wins.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Position;

public class NearestRailSegment implements GatherOperation<RailSegment, RailSegment> {

    private final Position position;

    public NearestRailSegment(Position position) {
        this.position = position;
    }

    @Override
    public RailSegment perform(RailSegment memo, RailSegment value) {
        if (memo.isCloserToPositionThanOther(position, value)) {
            return memo;
        }
        return value;
    }

}
