/*
 * Wraps each AreaPoint as a ZonePoint bound to one fixed Zone; Zone.zonePointIterator uses it to
 * turn iteration over area points into iteration over zone points.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.survey.model.map.AreaPoint;

public class AreaPointToZonePointTransformer implements Transformer<AreaPoint, ZonePoint> {

    private final Zone zone;

    public AreaPointToZonePointTransformer(Zone zone) {
        this.zone = zone;
    }

    public ZonePoint transform(AreaPoint source) {
        return new ZonePoint(zone, source);
    }

}
