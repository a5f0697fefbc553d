/*
 * Removes the active map after the user confirms in a warning dialog. Enablement follows the
 * active map selection through a listener. The removal runs as an AtomicOperationCommand through
 * the command executor, and only when the user presses OK.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.util.BaseAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class MapRemoveAction extends BaseAction {
    private static final long serialVersionUID = -3691112627747767580L;
    
    private final Frame frame;
    private final MapService mapService;
    private final ActiveMapSelection activeMapSelection;
    private final CommandExecutor commandExecutor;
    
    public MapRemoveAction(final Frame frame, 
                           final MapService mapService,
                           final ActiveMapSelection activeMapSelection,
                           final CommandExecutor commandExecutor) {
        super(Messages.getString("MapRemoveAction.Name"));
        this.frame = frame;
        this.commandExecutor = commandExecutor;
        
        putValue(SHORT_DESCRIPTION,
                 Messages.getString("MapRemoveAction.ShortDescription"));
        putValue(LONG_DESCRIPTION,
                Messages.getString("MapRemoveAction.LongDescription"));
        putMnemonic(Messages.getString("MapRemoveAction.MnemonicKey"));
        this.mapService = mapService;
        this.activeMapSelection = activeMapSelection;
        // initListeners only registers the listener, so the initial state is set separately by
        // updateEnabledState.
        initListeners();
        updateEnabledState();
    }
    
    private void initListeners() {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateEnabledState();
            }
        });
    }
    
    private void updateEnabledState() {
        setEnabled(activeMapSelection.hasMapSelected());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Precondition: a map is selected; the selection is read here without a hasMapSelected
        // check, and the enabled state is what keeps that true.
        final String mapName =
            activeMapSelection.getSelectedObject().getName();
        // The map name fills the placeholder in both the message and the title patterns; for
        // example, a pattern using {0} and a map named "Ground" yields text containing "Ground".
        final String message = MessageFormat.format(
                Messages.getString("MapRemoveAction.Message"),
                mapName);
        
        final String title = MessageFormat.format(
                Messages.getString("MapRemoveAction.Title"),
                mapName);
        
        // Blocks until the user answers; closing the dialog returns a value other than OK_OPTION.
        int r = JOptionPane.showConfirmDialog(frame,
                                              message,
                                              title,
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.WARNING_MESSAGE);
        // Only OK proceeds, so Cancel or closing the dialog leaves the map untouched.
        if (JOptionPane.OK_OPTION == r) {
            commandExecutor.executeIgnoringException(
                new AtomicOperationCommand(new Runnable() {
                    @Override
                    public void run() {
                        // removeActiveMap acts on whatever map is active when the command runs; it
                        // is not passed the map named in the dialog.
                        mapService.removeActiveMap();
                    }
                }));
        }
    }
}
