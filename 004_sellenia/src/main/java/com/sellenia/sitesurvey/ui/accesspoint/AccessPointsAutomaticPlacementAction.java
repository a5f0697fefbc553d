/*
 * Swing action that runs the position estimator's automatic access point placement as a single
 * command through the executor.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

public final class AccessPointsAutomaticPlacementAction extends BaseAction {

    private final AccessPointPositionEstimator accessPointPositionEstimator;
    private final CommandExecutor commandExecutor;

    public AccessPointsAutomaticPlacementAction(
            AccessPointPositionEstimator accessPointPositionEstimator,
            CommandExecutor commandExecutor) {
        super(Messages.getString("AutomaticAccessPointPlacementAction.Name"));
        this.accessPointPositionEstimator = accessPointPositionEstimator;
        this.commandExecutor = commandExecutor;
        // The tooltip reuses the same text as the action's name.
        putValue(SHORT_DESCRIPTION, Messages.getString("AutomaticAccessPointPlacementAction.Name"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new command wrapping the placement is built each time the action is triggered.
        AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
            public void run() {
                accessPointPositionEstimator.placeAccessPoints();
            }
        });
        commandExecutor.executeIgnoringException(command);
    }

}
