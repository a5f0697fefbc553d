/*
 * Duplicates the map currently held by the active map selection, running the copy through the
 * command executor as an AtomicOperationCommand. The action is enabled only while a map is
 * selected, and it updates on every selection change.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.survey.application.map.MapDuplicationService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

public class MapDuplicateAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    private final CommandExecutor commandExecutor;
    private final ActiveMapSelection activeMapSelection;
    private final MapDuplicationService service;

    public MapDuplicateAction(
            final MapService mapService,
            final WallService wallService,
            final ActiveMapSelection activeMapSelection,
            final CommandExecutor commandExecutor) {
        super(Messages.getString("MapDuplicateAction.Name"));

        // The duplication service is built here from the map and wall services rather than
        // injected.
        this.service = new MapDuplicationService(mapService, wallService);
        this.activeMapSelection = activeMapSelection;
        this.commandExecutor = commandExecutor;

        initEnabledListener();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Returns without doing anything when no map is selected, as a check beside the enabled
        // state.
        if (!activeMapSelection.hasMapSelected()) {
            return;
        }

        // Read before the command runs, so the map duplicated is the one selected at the time of
        // the action, even if the selection changes afterwards.
        final Map selectedMap = activeMapSelection.getSelectedObject();

        commandExecutor.executeIgnoringException(new AtomicOperationCommand(
                new Runnable() {
                    @Override
                    public void run() {
                        service.duplicate(selectedMap);
                    }
                }));
    }

    private void initEnabledListener() {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                MapDuplicateAction.this.setEnabled(activeMapSelection.hasMapSelected());
            }
        });
        // Sets the initial state; the listener handles later changes.
        setEnabled(activeMapSelection.hasMapSelected());
    }

}
