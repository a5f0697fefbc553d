/*
 * Matches a simulated access point exactly when its position is unknown, so it selects the points
 * not yet placed.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.Specification;

public class NoPositionSpecification implements Specification<SimulatedAccessPoint> {

    @Override
    public boolean matches(SimulatedAccessPoint value) {
        if (value.getPosition().isUnknown()) {
            return true;
        }
        return false;
    }
}
