/*
 * Reduction step that keeps whichever of two zone segments is closer to a fixed position, so
 * folding it over segments yields the nearest one. The position must not be null.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.survey.model.map.Position;

public class NearestZoneSegment implements GatherOperation<ZoneSegment, ZoneSegment> {

    private final Position position;

    public NearestZoneSegment(Position position) {
        if (position == null) {
            throw new IllegalArgumentException("position: null"); //$NON-NLS-1$
        }
        this.position = position;
    }

    /**
     * memo is kept only when it reports itself closer than value; otherwise value replaces it.
     */
    public ZoneSegment perform(ZoneSegment memo, ZoneSegment value) {
        if (memo.isCloserToPositionThanOther(position, value)) {
            return memo;
        }
        return value;
    }

}
