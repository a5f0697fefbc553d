/*
 * A wall endpoint entity whose position is held in an UndoableProperty owned by this point, so
 * getPosition and setPosition both go through that property. copyOnMap makes a fresh, separate
 * entity on another map.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.sitesurvey.position.MutablePositional;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.text.MessageFormat;

public class WallPoint extends ContextAwareBaseEntity<WallPoint> implements MutablePositional {
    /*
     * Fields
     */
    private UndoableProperty<WallPoint, Position> position;

    /*
     * Constructors
     */
    public WallPoint(Position position) {
        // Binds the undoable property to this entity as its owner.
        this.position = new UndoableProperty<>(this, position);
    }

    /*
     * Public interface
     */

    @Override
    public void setPosition(Position position) {
        this.position.setValue(position);
    }

    @Override
    public Position getPosition() {
        return position.getValue();
    }

    /**
     * The copy is a new entity with its own property and is not placed in any repository.
     */
    public WallPoint copyOnMap(Map map) {
        return new WallPoint(getPosition().createPositionOnAnotherMap(map));
    }

    @Override
    public String toString() {
        return MessageFormat.format("WallPoint({0})", position.getValue().toString());
    }
}
