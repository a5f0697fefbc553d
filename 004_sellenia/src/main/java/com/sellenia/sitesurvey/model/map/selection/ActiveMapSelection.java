/*
 * Tracks which map is active in the project as one selected object, with NullMap.INSTANCE standing
 * for "no map". hasMapSelected compares against that value, and announceSelectionUpdated lets
 * outside callers fire the inherited selectionUpdated hook.
 */
package com.sellenia.sitesurvey.model.map.selection;

import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;

/**
 * Holds information on the currently active map in the project.
 *
 */
public class ActiveMapSelection extends BaseObjectSelection<Map> {

    public ActiveMapSelection() {
        this(NullMap.INSTANCE);
    }

    public ActiveMapSelection(Map initial) {
        super(new ArrayList<>(), initial);
    }

    public long getActiveMapIdAsLong() {
        // If no map is selected, this reads the id of NullMap.INSTANCE, so callers should check
        // hasMapSelected first when that id has no use to them.
        return getSelectedObject().getId().toLong();
    }

    public boolean hasMapSelected() {
        return !NullMap.INSTANCE.equals(getSelectedObject());
    }

    public void announceSelectionUpdated() {
        selectionUpdated();
    }
}
