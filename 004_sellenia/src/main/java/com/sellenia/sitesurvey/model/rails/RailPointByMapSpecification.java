/*
 * Package-private filter that accepts a rail point when the map fixed at construction includes the
 * point's position.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.model.map.Map;

final class RailPointByMapSpecification implements Specification<RailPoint> {
    private final Map map;

    RailPointByMapSpecification(Map map) {
        this.map = map;
    }

    @Override
    public boolean matches(RailPoint railPoint) {
        return map.includes(railPoint.getPosition());
    }

}
