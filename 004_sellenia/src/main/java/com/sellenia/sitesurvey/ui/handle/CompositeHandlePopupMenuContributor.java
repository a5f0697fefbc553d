/*
 * Popup menu contributor that lets several contributors add entries to one builder, calling each
 * with the same handle system in constructor order.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeHandlePopupMenuContributor implements HandlePopupMenuContributor {

	private final List<HandlePopupMenuContributor> contributors;

	
	public CompositeHandlePopupMenuContributor(HandlePopupMenuContributor... contributors) {
		this.contributors = new ArrayList<HandlePopupMenuContributor>(Arrays.asList(contributors));
	}

	/**
	 * {@inheritDoc}
	 */
	public void contribute(PopupMenuBuilder builder, 
			HandleSystem handleSystem) {
		// An exception from one contributor stops the ones after it.
		for (final HandlePopupMenuContributor contributor : this.contributors) {
			contributor.contribute(builder, handleSystem);
		}
	}

}
