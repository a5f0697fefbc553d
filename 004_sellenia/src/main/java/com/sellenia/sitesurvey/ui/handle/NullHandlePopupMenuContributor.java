/*
 * Contributor that adds nothing to a popup menu. Its shared instance is the starting delegate of
 * HandlePopupMenuContributorProxy.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.menu.PopupMenuBuilder;

public class NullHandlePopupMenuContributor implements HandlePopupMenuContributor {

    public static final HandlePopupMenuContributor INSTANCE = new NullHandlePopupMenuContributor();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private NullHandlePopupMenuContributor() {
    }

    @Override
    public void contribute(@SuppressWarnings("unused") PopupMenuBuilder builder,
        @SuppressWarnings("unused") HandleSystem handleSystem) {
    }

}
