/*
 * Adds popup menu entries for the given argbPoint.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.menu.PopupMenuBuilder;

public interface PointBasedPopupMenuContributor {

    void contribute(PopupMenuBuilder builder, Point<Double> argbPoint);

}
