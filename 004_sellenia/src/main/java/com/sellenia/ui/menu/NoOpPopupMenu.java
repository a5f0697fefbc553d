/*
 * A PopupMenu whose activate ignores the builder and target point, adding no items.
 */
package com.sellenia.ui.menu;

import com.sellenia.commons.geometry.Point;

public class NoOpPopupMenu implements PopupMenu {

    @Override
    public void activate(PopupMenuBuilder builder, Point<Double> targetWorldPoint) {
    }

}
