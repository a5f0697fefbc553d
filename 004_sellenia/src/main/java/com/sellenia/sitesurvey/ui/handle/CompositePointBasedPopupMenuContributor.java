/*
 * Point-based popup menu contributor that passes the builder and the given point to each wrapped
 * contributor in constructor order, so all their entries land in one menu.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositePointBasedPopupMenuContributor implements PointBasedPopupMenuContributor {

	private List<PointBasedPopupMenuContributor> contributors;

	public CompositePointBasedPopupMenuContributor(PointBasedPopupMenuContributor... contributor) {
		this.contributors = new ArrayList<PointBasedPopupMenuContributor>(Arrays.asList(contributor));
	}

	/**
	 * {@inheritDoc}
	 */
	public void contribute(PopupMenuBuilder builder, Point<Double> point) {
		// With no contributors passed, the loop does nothing and the menu is left as it was.
		for (final PointBasedPopupMenuContributor contributor : this.contributors) {
			contributor.contribute(builder, point);
		}
	}

}
