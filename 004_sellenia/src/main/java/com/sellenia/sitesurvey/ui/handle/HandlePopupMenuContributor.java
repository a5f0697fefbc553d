/*
 * Adds entries to a popup menu being built, with access to the handle system.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.menu.PopupMenuBuilder;

public interface HandlePopupMenuContributor {

    void contribute(PopupMenuBuilder builder, HandleSystem handleSystem);

}
