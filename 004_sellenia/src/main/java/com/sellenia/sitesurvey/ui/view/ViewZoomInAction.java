/*
 * Action that zooms in through a ZoomController. It takes its label, descriptions, mnemonic and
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
 * Zoom into area action.
 *
 *
 */
public class ViewZoomInAction extends BaseAction {

    private static final long serialVersionUID = -6921805368280592243L;
    /**
     * Protected, so an anonymous subclass such as the one in ZoomPopupMenu resolves zoomController
     * to this inherited field.
     */
    protected final ZoomController zoomController;

    public ViewZoomInAction(ZoomController zoomController) {
        super(Messages.getString("ViewZoomInAction.Name"));
        this.zoomController = zoomController;
        putValue(Action.SHORT_DESCRIPTION, Messages
            .getString("ViewZoomInAction.ShortDescription"));
        putValue(Action.LONG_DESCRIPTION, Messages
            .getString("ViewZoomInAction.LongDescription"));
        putMnemonic(Messages.getString("ViewZoomInAction.MnemonicKey"));
        // KeyStroke.getKeyStroke returns null for an unparsable string, which leaves the action
        // without a shortcut.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages
            .getString("ViewZoomInAction.AcceleratorKey")));
        putValue(Action.SMALL_ICON, IconManager.getIcon("zoom_in_16x16.png"));
    }

    public void actionPerformed(ActionEvent e) {
        this.zoomController.zoomIn();
    }
}
