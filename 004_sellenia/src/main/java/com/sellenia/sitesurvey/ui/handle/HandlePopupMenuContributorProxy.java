/*
 * Forwards popup menu contributions to a replaceable delegate. The delegate starts as the no-op
 * contributor, so contribute works before any real delegate is set.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.menu.PopupMenuBuilder;

public class HandlePopupMenuContributorProxy implements HandlePopupMenuContributor {

    private HandlePopupMenuContributor delegate = NullHandlePopupMenuContributor.INSTANCE;

    public void setDelegate(HandlePopupMenuContributor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void contribute(PopupMenuBuilder builder, HandleSystem handleSystem) {
        delegate.contribute(builder, handleSystem);
    }

}
