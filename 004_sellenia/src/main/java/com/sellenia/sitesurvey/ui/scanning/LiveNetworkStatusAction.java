/*
 * Swing action, labelled from Messages, that asks the live network status dialog controller to
 * show its dialog, which raises the dialog if it is already open.
 */
package com.sellenia.sitesurvey.ui.scanning;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LiveNetworkStatusAction extends AbstractAction {

    private static final long serialVersionUID = 0L;
    private final LiveNetworkStatusDialogController controller;

    public LiveNetworkStatusAction(LiveNetworkStatusDialogController controller) {
        super(Messages.getString("LiveNetworkStatusAction.Name"));
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.show();
    }
}
