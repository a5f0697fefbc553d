/*
 * Action that switches the ZoomController into zoom-to-fit mode. Unlike the zoom in and zoom out
 * actions, it defines no accelerator key.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Zoom area to viewport action.
 *
 *
 */
public class ViewZoomToFitAction extends BaseAction {
    private static final long serialVersionUID = -1995431024464751442L;

    private final ZoomController zoomController;

    public ViewZoomToFitAction(ZoomController zoomController) {
        super(Messages.getString("ViewZoomToFitAction.Name"));
        putValue(Action.SHORT_DESCRIPTION, Messages
            .getString("ViewZoomToFitAction.ShortDescription"));
        putValue(Action.LONG_DESCRIPTION, Messages
            .getString("ViewZoomToFitAction.LongDescription"));
        putMnemonic(Messages.getString("ViewZoomToFitAction.MnemonicKey"));
        putValue(Action.SMALL_ICON, IconManager.getIcon("zoom_to_width_16x16.png"));
        this.zoomController = zoomController;
    }

    /**
     * Only turns the mode on with true; nothing in this action turns it off again.
     */
    public void actionPerformed(ActionEvent e) {
        this.zoomController.setZoomToFitActive(true);
    }
}
