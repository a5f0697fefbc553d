/*
 * Specification that accepts a polygon handle candidate when its area includes the stored
 * position. It has the type HandlePolicy's polygon query takes.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;

public class PointInAreaSpecification implements Specification<PolygonHandleCandidate> {

    private final Position point;

    public PointInAreaSpecification(Position point) {
        this.point = point;
    }

    @Override
    public boolean matches(PolygonHandleCandidate areaCandidate) {
        return areaCandidate.includes(point);
    }

}
