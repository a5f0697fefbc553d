/*
 * Forwards contributions for a point to a replaceable delegate. The delegate starts as the no-op
 * contributor, so menus can be built before a real one is set.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.menu.PopupMenuBuilder;

public class PointBasedPopupMenuContributorProxy implements PointBasedPopupMenuContributor {

    private PointBasedPopupMenuContributor delegate = NullPointBasedPopupMenuContributor.INSTANCE;

    public void setDelegate(PointBasedPopupMenuContributor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void contribute(PopupMenuBuilder builder, Point<Double> argbPoint) {
        this.delegate.contribute(builder, argbPoint);
    }

}
