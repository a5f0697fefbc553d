package com.sellenia.sitesurvey.project.reader.v1dot2;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

/**
 * Matches access points that hold at least one measured radio.
 */
public class CompositeAccessPointWithMeasuredRadiosSpecification implements Specification<CompositeAccessPoint> {

    @Override
    public boolean matches(CompositeAccessPoint accessPoint) {
        return accessPoint.getMeasuredRadio() != null;
    }
}
