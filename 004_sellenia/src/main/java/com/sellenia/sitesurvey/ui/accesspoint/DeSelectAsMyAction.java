/*
 * An action that takes the currently selected composite access points out of the "my access
 * points" group. The removals run as one atomic command through the command executor, and its
 * executeIgnoringException call is what runs it. Enabling is left to the selection-based base
 * class.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.awt.event.ActionEvent;
import java.util.Set;

public class DeSelectAsMyAction extends EnabledFromSelectionAction {

	private final CommandExecutor commandExecutor;

	public DeSelectAsMyAction(AccessPointService accessPointService, CommandExecutor commandExecuter) {
		super(Messages.getString("DeSelectAsMyAction.Title"), accessPointService); //$NON-NLS-1$
		this.commandExecutor = commandExecuter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is captured once, before the command runs, so the loop works on the set as
		// it was when the action fired.
		final Set<CompositeAccessPoint> aps = getAccessPointService().getSelectedAccessPoints();
		// All removals sit in one atomic command, so they run as a single operation rather than
		// one command per access point.
		commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
			@Override
			public void run() {
				for (CompositeAccessPoint each : aps) {
					getAccessPointService().getMyAccessPointsGroup().remove(each);
				}
			}
		}));
	}


}
