/*
 * Wraps a single map position in an undoable property and builds new rail points from it, either
 * from raw coordinates on the same map or at the matching position on another map. The rail
 * segment code reads each point's position to get its coordinates and map, and to compare one
 * point's map with another's.
 */
package com.sellenia.sitesurvey.model.rails.point;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.position.Positional;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

public class RailPoint extends ContextAwareBaseEntity<RailPoint> implements Positional {

    /**
     * Starts at NullPosition.INSTANCE until the constructor replaces it with the given position.
     */
    private UndoableProperty<RailPoint, Position> positionProperty = new UndoableProperty<RailPoint, Position>(this, NullPosition.INSTANCE);

    public RailPoint(Position position) {
        // A null position is rejected here, before the property is set.
        if(position == null) {
            throw new IllegalArgumentException("position == null");
        }
        positionProperty.setValue(position);
    }
    
    /**
     * The new point gets a new position on this point's current map, built from the given
     * coordinates.
     */
    public RailPoint createRailPointOnSameMap(Point<Double> point) {
        return new RailPoint(getPosition().createPositionOnSameMap(point));
    }

    public void setPosition(Position position) {
        positionProperty.setValue(position);
    }

    @Override
    public Position getPosition() {
        return positionProperty.getValue();
    }

    /**
     * Compares the current position's map with equals, so the result follows any later setPosition
     * call.
     */
    public boolean isOnMap(Map map) {
        return this.getPosition().getMap().equals(map);
    }

    public RailPoint copyOnMap(Map map) {
        return new RailPoint(getPosition().createPositionOnAnotherMap(map));
    }

    @Override
    public String toString() {
        return "DefaultRailPoint<" + getPosition() + ">";
    }
    

}
