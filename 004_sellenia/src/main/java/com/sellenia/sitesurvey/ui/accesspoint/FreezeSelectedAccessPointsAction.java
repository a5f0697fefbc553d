/*
 * Freezes every access point in the current selection as one atomic command. The enabled state
 * follows isFreezePossibleOnSelection: it is set in the constructor, refreshed on each update of
 * the selected group, and refreshed again after a freeze run. A CommandException from the executor
 * is handed to ErrorReporter rather than propagated.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class FreezeSelectedAccessPointsAction extends AbstractAction implements Action {
    private static final long serialVersionUID = 1L;
    private final CommandExecutor commandExecutor;
    /**
     * Fetched once in the constructor; actionPerformed iterates this same group object, so it
     * reads whatever its members are when the command runs.
     */
    private RadioGroup selectedAccessPointsGroup;
    private final AccessPointService accessPointService;

    public FreezeSelectedAccessPointsAction(CommandExecutor commandExecutor, AccessPointService accessPointService) {
        super(Messages.getString("FreezeSelectedAccessPointsAction.Name")); //$NON-NLS-1$
        this.commandExecutor = commandExecutor;
        this.accessPointService = accessPointService;
        this.selectedAccessPointsGroup = accessPointService.getSelectedAccessPointsGroup();
        selectedAccessPointsGroup.addUpdateListener(createSelectionUpdateListener());
        updateEnabledStatus();
    }

    private UpdateListener createSelectionUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateEnabledStatus();
            }
        };
    }

    protected void updateEnabledStatus() {
        setEnabled(accessPointService.isFreezePossibleOnSelection());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The loop throws IllegalArgumentException at the first member that is not a
                // DefaultAccessPoint. Members earlier in the iteration have already been passed to
                // freezeAccessPoint by then.
                for (AccessPoint ap : selectedAccessPointsGroup.listMembers()) {
                    if (ap instanceof DefaultAccessPoint) {
                        DefaultAccessPoint accessPoint = (DefaultAccessPoint) ap;
                        accessPointService.freezeAccessPoint(accessPoint);
                    } else {
                        throw new IllegalArgumentException("internal error: trying to freeze simulated APs"); //$NON-NLS-1$
                    }
                }
                // Freezing can change whether a freeze is still possible without any change to the
                // selection, so the state is recomputed here too.
                updateEnabledStatus();
            }
        };
        // The whole loop runs inside one AtomicOperationCommand, so the executor treats all
        // freezes of a click as a single operation.
        try {
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            ErrorReporter.INSTANCE.report(ex);
        }
    }

}
