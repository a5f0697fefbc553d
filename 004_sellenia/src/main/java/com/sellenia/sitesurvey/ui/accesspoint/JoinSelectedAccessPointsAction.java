/*
 * Joins the currently selected access points through the service, wrapped in an
 * AtomicOperationCommand run by the CommandExecutor. A CommandException is reported through
 * ErrorReporter instead of propagating. The enabled state mirrors isJoinPossibleOnSelection: it is
 * set once in the constructor and recomputed on every update of the selected access points group.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class JoinSelectedAccessPointsAction extends AbstractAction {

    private final AccessPointService accessPointService;

    private final CommandExecutor commandExecutor;

    public JoinSelectedAccessPointsAction(CommandExecutor commandExecutor, AccessPointService accessPointService) {
        super(Messages.getString("JoinSelectedAccessPointsAction.JoinSelectedAccessPointsActionName")); //$NON-NLS-1$
        this.commandExecutor = commandExecutor;
        this.accessPointService = accessPointService;
        this.accessPointService.getSelectedAccessPointsGroup().addUpdateListener(createUpdateListener());
        updateEnabledState();
    }

    private UpdateListener createUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateEnabledState();
            }
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Which access points are joined is decided by the service when the command runs,
                // not captured when the action fires.
                accessPointService.joinSelectedAccessPoints();
            }
        };

        try {
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            ErrorReporter.INSTANCE.report(ex);
        }
    }

    /**
     * The decision whether a join is possible lies wholly with the service; the action only
     * reflects its answer.
     */
    private void updateEnabledState() {
        setEnabled(accessPointService.isJoinPossibleOnSelection());
    }

}
