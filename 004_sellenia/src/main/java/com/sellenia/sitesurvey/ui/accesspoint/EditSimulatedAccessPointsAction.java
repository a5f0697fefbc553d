/*
 * A Swing action that opens the dialog for editing the simulated access points in the current
 * selection. It stays enabled only while the access point service reports that editing the
 * selection is possible, and it re-checks this whenever the selected group signals an update.
 * Triggering it builds a fresh view and hands it, with the service and command executor, to the
 * controller.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.units.LengthUnitSelection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class EditSimulatedAccessPointsAction extends AbstractAction {
    private final AccessPointService accessPointService;
    private final JFrame frame;
    private final CommandExecutor executor;
    private final LengthUnitSelection lengthUnitSelection;

    public EditSimulatedAccessPointsAction(AccessPointService accessPointService, JFrame frame, CommandExecutor executor, LengthUnitSelection lengthUnitSelection) {
        super(Messages.getString("EditSimulatedAccessPointsAction.Text")); //$NON-NLS-1$
        this.accessPointService = accessPointService;
        this.frame = frame;
        this.executor = executor;
        this.lengthUnitSelection = lengthUnitSelection;
        // Without this listener the enabled state would be frozen at whatever the selection
        // allowed when the action was built.
        accessPointService.getSelectedAccessPointsGroup().addUpdateListener(createEnabledListener());
        // Sets the correct state right away, since the listener fires only on later changes.
        updateEnabledState();
    }
    
    private void updateEnabledState() {
        setEnabled(accessPointService.isEditingPossibleOnSelection());
    }
    
    private UpdateListener createEnabledListener() {
        return new UpdateListener() {
            
            @Override
            public void stateUpdated() {
                updateEnabledState();
            }
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new view per invocation, using the length unit selected at that moment for displaying
        // antenna height.
        EditSimulatedAccessPointsView view = new DefaultEditSimulatedAccessPointsView(frame, lengthUnitSelection.getLengthUnit());
        EditSimulatedAccessPointsController.createAndStart(view, accessPointService, executor);
    }
}
