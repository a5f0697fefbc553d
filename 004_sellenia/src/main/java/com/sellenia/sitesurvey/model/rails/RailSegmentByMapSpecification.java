/*
 * Accepts a rail segment only when it is not flagged as between maps and its first end point's map
 * equals the given map, compared with equals.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Map;

public class RailSegmentByMapSpecification implements Specification<RailSegment> {
    private final Map map;

    public RailSegmentByMapSpecification(Map map) {
        this.map = map;
    }

    public boolean matches(RailSegment railSegment) {
        if (!railSegment.isBetweenMaps() && railSegment.getP1().getPosition().getMap().equals(this.map)) {
            return true;
        }
        return false;
    }
}
