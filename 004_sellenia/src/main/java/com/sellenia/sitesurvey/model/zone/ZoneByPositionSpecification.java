/*
 * Selects zones whose polygon holds a position's point, either on the border or inside. Zones on a
 * different map from the position are rejected first.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;

public final class ZoneByPositionSpecification implements Specification<Zone> {

    private final Position position;

    public ZoneByPositionSpecification(Position position) {
        this.position = position;
    }

    public boolean matches(Zone t) {
        if (!t.getArea().getMap().equals(this.position.getMap()))
            return false;

        // The border is tested separately, so a point lying on an edge counts as a match whatever
        // includes returns for it.
        if (t.getArea().asPolygon().borderIncludes(this.position.getPoint()))
            return true;

        if (t.getArea().asPolygon().includes(position.getPoint()))
            return true;

        return false;
    }
}
