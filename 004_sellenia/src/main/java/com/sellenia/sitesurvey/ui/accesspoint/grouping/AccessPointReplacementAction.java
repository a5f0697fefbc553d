/*
 * Action that opens the access point replacement dialog through its controller, either with no MAC
 * preselected or with one MAC preselected for editing.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.wifi.MACAddress;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AccessPointReplacementAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final AccessPointReplacementController accessPointReplacementController;
	private final MACAddress oldMac;

    public AccessPointReplacementAction(AccessPointReplacementController accessPointReplacementController) {
		super(Messages.getString("AccessPointReplacementAction.Name"));
		this.accessPointReplacementController = accessPointReplacementController;
		this.oldMac = null;
	}
    
    public AccessPointReplacementAction(AccessPointReplacementController accessPointReplacementController, MACAddress oldMac) {
        // The label prefixes the localized name with the MAC's text, so each per-MAC action reads
        // differently.
        super(oldMac + " - " +  Messages.getString("AccessPointReplacementAction.NameWithOneMac"));
        this.accessPointReplacementController = accessPointReplacementController;
        this.oldMac = oldMac;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // oldMac is null for the generic action, which makes start skip adding and selecting an
        // entry.
        this.accessPointReplacementController.start(oldMac);
    }
}
