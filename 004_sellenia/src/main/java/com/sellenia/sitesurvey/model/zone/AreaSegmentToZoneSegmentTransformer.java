/*
 * Wraps each AreaSegment as a ZoneSegment bound to the zone given at construction;
 * Zone.zoneSegmentIterator builds an equivalent anonymous transformer inline instead of using this
 * class.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.survey.model.map.AreaSegment;

public class AreaSegmentToZoneSegmentTransformer implements Transformer<AreaSegment, ZoneSegment> {

    private final Zone zone;

    public AreaSegmentToZoneSegmentTransformer(Zone zone) {
        this.zone = zone;
    }

    public ZoneSegment transform(AreaSegment source) {
        return new ZoneSegment(zone, source);
    }

}
