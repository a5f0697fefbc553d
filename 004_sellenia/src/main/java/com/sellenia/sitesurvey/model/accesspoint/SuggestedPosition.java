/*
 * Marks a position as suggested rather than fixed, while keeping the map and point of a normal
 * Position.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

public class SuggestedPosition extends Position {

    public SuggestedPosition(Map map, Point<Double> point) {
        super(map, point);
    }

    public static SuggestedPosition createFrom(Position position) {
        return new SuggestedPosition(position.getMap(), position.getPoint());
    }

    @Override
    public Position createPositionOnAnotherMap(Map newMap) {
        // Overridden so that moving to another map keeps the SuggestedPosition type.
        return new SuggestedPosition(newMap, getPoint());
    }

    public boolean isWeak() {
        return false;
    }
}
