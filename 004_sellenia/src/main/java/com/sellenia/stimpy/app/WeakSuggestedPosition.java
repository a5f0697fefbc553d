/*
 * A suggested position on a map that also records which side of the survey area it was snapped to.
 * It always reports itself as unknown and weak, and positions derived from it keep both the map
 * and that side.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.SuggestedPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

public class WeakSuggestedPosition extends SuggestedPosition {

    private final Side closestSide;

    public WeakSuggestedPosition(Map map, Side closestSide, Point<Double> pointOnClosestSide) {
        super(map, pointOnClosestSide);
        this.closestSide = closestSide;
    }

    public Side getClosestSide() {
        return closestSide;
    }

    @Override
    public boolean isUnknown() {
        return true;
    }

    @Override
    public boolean isWeak() {
        return true;
    }

    @Override
    public Position createPositionOnSameMap(Point<Double> point) {
        return new WeakSuggestedPosition(getMap(), getClosestSide(), point);
    }
}
