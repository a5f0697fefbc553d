/*
 * Defines a menu or toolbar action that clears the stored locations of all access points. The
 * reset runs inside an AtomicOperationCommand that goes through the shared command executor, so
 * the whole reset is handled as a single command.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public final class ClearAccessPointLocationsAction extends BaseAction {

    private final CommandExecutor commandExecutor;
    private final AccessPointService accessPointService;

    public ClearAccessPointLocationsAction(AccessPointService accessPointService, CommandExecutor commandExecutor) {
        super(Messages.getString("ClearAccessPointLocationsAction.name")); //$NON-NLS-1$
        this.accessPointService = accessPointService;
        this.commandExecutor = commandExecutor;
        // The tooltip reuses the localized action name.
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("ClearAccessPointLocationsAction.name")); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All location resets happen inside one command rather than one command per access point.
        AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
            @Override
            public void run() {
                accessPointService.resetAllAccessPointLocations();
            }
        });
        // The executor is told to ignore exceptions from the command, so a failed reset does not
        // propagate out of the action handler.
        commandExecutor.executeIgnoringException(command);
    }

}
