/*
 * Swing action, labelled from the localized message bundle, that starts the given device
 * configuration when it is triggered.
 */
package com.sellenia.sitesurvey.ui.device;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDevicesAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private DeviceConfiguration deviceConfiguration;

    public ShowDevicesAction(DeviceConfiguration deviceConfiguration) {
        super(Messages.getString("ShowDevicesAction.title"));
        this.deviceConfiguration = deviceConfiguration;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every trigger calls start again; nothing here guards against repeated triggers.
        deviceConfiguration.start();
    }

}
