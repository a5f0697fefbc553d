/*
 * Action that calls ZoomController.resetZoom. It has localized texts, a mnemonic and an icon but
 * no accelerator key.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Zoom to one action.
 *
 *
 */
public class ViewZoomToOneAction extends BaseAction {
    private static final long serialVersionUID = 5829914832907924346L;
    private final ZoomController zoomController;

    public ViewZoomToOneAction(ZoomController zoomController) {
        super(Messages.getString("ViewZoomToOneAction.Name"));
        putValue(Action.SHORT_DESCRIPTION, Messages
            .getString("ViewZoomToOneAction.ShortDescription"));
        putValue(Action.LONG_DESCRIPTION, Messages
            .getString("ViewZoomToOneAction.LongDescription"));
        putMnemonic(Messages.getString("ViewZoomToOneAction.MnemonicKey"));
        putValue(Action.SMALL_ICON, IconManager.getIcon("zoom_to_100_16x16.png"));
        this.zoomController = zoomController;
    }

    /**
     * Delegates entirely to resetZoom, so the resulting scale is decided by the controller.
     */
    public void actionPerformed(ActionEvent e) {
        this.zoomController.resetZoom();
    }
}
