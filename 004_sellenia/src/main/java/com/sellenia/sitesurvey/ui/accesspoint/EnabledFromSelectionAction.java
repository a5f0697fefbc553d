/*
 * Base for actions that are enabled exactly when the service's selected access point group has at
 * least one member. The constructor listens to that group and refreshes the state on each update.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import javax.swing.AbstractAction;

public abstract class EnabledFromSelectionAction extends AbstractAction {
	private final AccessPointService accessPointService;

	public EnabledFromSelectionAction(String name, AccessPointService accessPointService) {
		super(name);
		this.accessPointService = accessPointService;
		accessPointService.getSelectedAccessPointsGroup().addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
            	setEnabledFromSelection();
            }
        });
		// Without this call the action would keep AbstractAction's default enabled state until the
		// first selection update.
		setEnabledFromSelection();
	}

	public void setEnabledFromSelection() {
		setEnabled(!accessPointService.getSelectedAccessPointsGroup().listMembers().isEmpty());
	}
	
	protected AccessPointService getAccessPointService() {
		return accessPointService;
	}

}
