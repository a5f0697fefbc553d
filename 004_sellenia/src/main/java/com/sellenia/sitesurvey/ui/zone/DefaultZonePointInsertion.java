/*
 * Immutable result that pairs a zone segment with whether a point may be inserted into it; both
 * values are fixed at construction and only read afterwards.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.sitesurvey.model.zone.ZoneSegment;

public class DefaultZonePointInsertion implements ZonePointInsertion {

    private final boolean possible;
    private final ZoneSegment segment;

    public DefaultZonePointInsertion(ZoneSegment segment, boolean possible) {
        this.segment = segment;
        this.possible = possible;
    }

    public boolean isPossible() {
        return possible;
    }

    public ZoneSegment getSegment() {
        return segment;
    }
}
