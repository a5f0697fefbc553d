/*
 * Adds every currently selected composite access point to the service's "my" access points group.
 * The additions run as one atomic command through the command executor, which ignores any
 * exception the command raises.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.awt.event.ActionEvent;
import java.util.Set;

public class SelectAsMyAction extends EnabledFromSelectionAction {

	private final CommandExecutor commandExecutor;

	public SelectAsMyAction(AccessPointService accessPointService, CommandExecutor commandExecutor) {
		super(Messages.getString("SelectAsMyAction.Title"), accessPointService);
		this.commandExecutor = commandExecutor;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is captured before the command runs, so the command adds exactly the
		// composites selected when the action fired.
		final Set<CompositeAccessPoint> aps = getAccessPointService().getSelectedAccessPoints();
		commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
			@Override
			public void run() {
				for (CompositeAccessPoint each : aps) {
					getAccessPointService().getMyAccessPointsGroup().add(each);
				}
			}
		}));
	}
}
