/*
 * Point-based popup contributor that adds nothing to the menu. Its shared instance is the starting
 * delegate of PointBasedPopupMenuContributorProxy.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.menu.PopupMenuBuilder;

public class NullPointBasedPopupMenuContributor implements PointBasedPopupMenuContributor {

    public static final PointBasedPopupMenuContributor INSTANCE = new NullPointBasedPopupMenuContributor();

    @Override
    public void contribute(@SuppressWarnings("unused") PopupMenuBuilder builder,
        @SuppressWarnings("unused") Point<Double> argbPoint) {
        // NO-OP
    }

}
