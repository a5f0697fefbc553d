/*
 * Matches an axis exactly when it has a known position on the given map, the same test the
 * graphics factory uses to decide whether to draw anything.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.survey.model.map.Map;

public class ReferencePointPositionOnMapSpecification implements Specification<AlignmentAxis> {

    private final Map map;

    public ReferencePointPositionOnMapSpecification(Map map) {
        this.map = map;
    }

    @Override
    public boolean matches(AlignmentAxis t) {
        return !t.getPositionForMap(map).isUnknown();
    }
}
