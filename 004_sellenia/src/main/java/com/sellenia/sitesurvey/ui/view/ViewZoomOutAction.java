/*
 * Action that zooms out through a ZoomController. It takes its label, descriptions, mnemonic and
 * keyboard accelerator from Messages and its icon from IconManager.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Zoom out of area action.
 *
 *
 */
public class ViewZoomOutAction extends BaseAction {

    private static final long serialVersionUID = -1438512178350199108L;
    /**
     * Private, unlike the field in ViewZoomInAction, so ZoomPopupMenu's subclass uses the popup's
     * own zoomController instead. The popup passes in that same controller.
     */
    private final ZoomController zoomController;

    public ViewZoomOutAction(ZoomController zoomController) {
        super(Messages.getString("ViewZoomOutAction.Name"));
        this.zoomController = zoomController;
        putValue(Action.SHORT_DESCRIPTION, Messages
            .getString("ViewZoomOutAction.ShortDescription"));
        putValue(Action.LONG_DESCRIPTION, Messages
            .getString("ViewZoomOutAction.LongDescription"));
        putMnemonic(Messages.getString("ViewZoomOutAction.MnemonicKey"));
        // An unparsable accelerator string makes getKeyStroke return null, leaving no shortcut.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages
            .getString("ViewZoomOutAction.AcceleratorKey")));
        putValue(Action.SMALL_ICON, IconManager.getIcon("zoom_out_16x16.png"));
    }

    public void actionPerformed(ActionEvent e) {
        this.zoomController.zoomOut();
    }
}
