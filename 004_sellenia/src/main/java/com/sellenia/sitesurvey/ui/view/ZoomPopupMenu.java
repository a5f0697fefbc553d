/*
 * Context popup offering zoom in and zoom out at a given point. Each activate call builds one
 * group of two new actions. These keep the base actions' labels and icons but override
 * actionPerformed to call the point-based zoom methods with the captured point.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.menu.PopupMenuBuilder;
import com.sellenia.ui.transform.ZoomController;

import java.awt.event.ActionEvent;

public class ZoomPopupMenu implements PopupMenu {

    private final ZoomController zoomController;

    public ZoomPopupMenu(ZoomController zoomController) {
        this.zoomController = zoomController;
    }

    public void activate(final PopupMenuBuilder builder,
                         final Point<Double> point) {
        builder.beginGroup();
        builder.add(new ViewZoomInAction(this.zoomController) {
            public void actionPerformed(ActionEvent e) {
                // Double coordinates are truncated by intValue, e.g. 12.9 becomes 12 and -3.7
                // becomes -3.
                zoomController.zoomInAt(point.getX().intValue(),
                                        point.getY().intValue());
            }
        });
        builder.add(new ViewZoomOutAction(this.zoomController) {
            public void actionPerformed(ActionEvent e) {
                zoomController.zoomOutAt(point.getX().intValue(),
                                         point.getY().intValue());
            }
        });
        builder.endGroup();
    }
}
