/*
 * Lets an implementation fill a popup menu builder for a target world point.
 */
package com.sellenia.ui.menu;

import com.sellenia.commons.geometry.Point;

public interface PopupMenu {

    public void activate(PopupMenuBuilder builder, Point<Double> targetWorldPoint);
}
