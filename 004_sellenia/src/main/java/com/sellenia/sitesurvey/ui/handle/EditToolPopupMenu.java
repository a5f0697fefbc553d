/*
 * Builds the edit tool's context menu for the clicked point. Entries from the point-based
 * contributor come first, then those from the handle contributor. Next comes a group with zoom in
 * and zoom out, and last a group with the delete action for the handle selection.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.view.ViewZoomInAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomOutAction;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.menu.PopupMenuBuilder;
import com.sellenia.ui.transform.ZoomController;

import java.awt.event.ActionEvent;

public class EditToolPopupMenu implements PopupMenu {

    private final HandleSystem handleSystem;
    private final HandlePopupMenuContributor popupMenuContributor;
    private final PointBasedPopupMenuContributor surveyPopupMenuContributor;
    private final ZoomController zoomController;

    public EditToolPopupMenu(HandleSystem handleSystem,
            HandlePopupMenuContributor popupMenuContributor,
            PointBasedPopupMenuContributor pointBasedPopupMenuContributor,
            ZoomController zoomController) {
        this.handleSystem = handleSystem;
        this.popupMenuContributor = popupMenuContributor;
        this.surveyPopupMenuContributor = pointBasedPopupMenuContributor;
        this.zoomController = zoomController;
    }

    @Override
    public void activate(PopupMenuBuilder builder, final Point<Double> point) {
        surveyPopupMenuContributor.contribute(builder, point);
        popupMenuContributor.contribute(builder, handleSystem);

        // The zoom entries get their own group, after whatever the contributors added.
        builder.beginGroup();

        ViewZoomInAction zoomInAction = new ViewZoomInAction(zoomController) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Zooms around the clicked point. intValue truncates the coordinates, so 12.7
                // becomes 12.
                zoomController.zoomInAt(point.getX().intValue(), point.getY().intValue());
            }
        };
        builder.add(zoomInAction);
        ViewZoomOutAction zoomOutAction = new ViewZoomOutAction(zoomController) {
            @Override
            public void actionPerformed(ActionEvent e) {
                EditToolPopupMenu.this.zoomController.zoomOutAt(point.getX().intValue(), point.getY().intValue());
            }
        };
        builder.add(zoomOutAction);

        builder.endGroup();
        builder.beginGroup();
        builder.add(new HandleSelectionDeleteAction(handleSystem));
        builder.endGroup();
    }

}
