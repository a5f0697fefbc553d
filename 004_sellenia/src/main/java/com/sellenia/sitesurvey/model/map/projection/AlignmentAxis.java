/*
 * A named entity that keeps at most one Position per Map, keyed by the position's own map, so
 * setting a second position on the same map replaces the first. Lookups return
 * NullPosition.INSTANCE instead of null when a map has no entry. hasPositionOnMap and
 * deletePositionForMap build on that lookup through isUnknown.
 */
package com.sellenia.sitesurvey.model.map.projection;

import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableMap;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class AlignmentAxis extends ContextAwareBaseEntity<AlignmentAxis> {

    private UndoableProperty<AlignmentAxis, String> name = new UndoableProperty<>(this, "");

    private UndoableMap<AlignmentAxis, Map, Position> positions =
            new UndoableMap<AlignmentAxis, Map, Position>(this);

    public AlignmentAxis(String name) {
        setName(name);
    }

    public String getName() {
        return name.getValue();
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public void setPosition(Position position) {
        // The key is taken from the position itself, so the caller never names the map.
        positions.put(position.getMap(), position);
    }

    public Position getPositionForMap(Map map) {
        Position position = positions.get(map);
        if (position == null) {
            return NullPosition.INSTANCE;
        }
        return position;
    }

    public void deletePosition(Position position) {
        // Removal is keyed by the position's map, so passing any position on that map removes
        // whatever is stored for it.
        positions.remove(position.getMap());
    }

    /**
     * This method does not return NullPosition instances.
     */
    public Iterator<Position> allMapPositions() {
        return positions.values().iterator();
    }

    public int numberOfPositions() {
        return positions.size();
    }

    @Override
    public String toString() {
        return name.getValue();
    }

    public boolean hasPositionOnMap(Map map) {
        return !getPositionForMap(map).isUnknown();
    }
    
    public void deletePositionForMap(Map map) {
        Position position = getPositionForMap(map);
        // The check skips the removal when the lookup gave back a position reporting itself
        // unknown.
        if (!position.isUnknown()) {
            deletePosition(position);
        }
    }

}
