/*
 * An action bound to one map and named after it, which makes that map the active selection when
 * triggered.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * This action is for selecting current open map.
 */
public class MapSelectAction extends AbstractAction {
    private static final long serialVersionUID = -3974704371148464744L;

    private final ActiveMapSelection activeMapSelection;
    private final Map map;

    public MapSelectAction(
            final ActiveMapSelection activeMapSelection,
            final Map map) {
        this.activeMapSelection = activeMapSelection;
        this.map = map;
        // The name is captured once here, so a later rename of the map does not change this
        // action's label.
        putValue(Action.NAME, map.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        activeMapSelection.select(map);
    }

}
