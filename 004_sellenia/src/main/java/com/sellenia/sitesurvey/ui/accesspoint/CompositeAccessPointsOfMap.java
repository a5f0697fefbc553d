/*
 * Defines the by-map grouping strategy for composite access points. Each point is grouped under
 * the map of its position. Groups sort by map name and points within a group sort by name. Points
 * placed on no map fall under a NullMap group with a localized title, and no element is ever
 * reported as selected.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.accesspoint.list.BoxGroup;
import com.sellenia.sitesurvey.ui.accesspoint.list.Strategy;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.Comparator;

public class CompositeAccessPointsOfMap extends Strategy<Map, CompositeAccessPoint> {

	/**
	 * A single shared comparator is built once, since it holds no state.
	 */
	private static final Comparator<CompositeAccessPoint> VALUE_COMPARATOR = createAccessPointComparator();

	@Override
	public Comparator<BoxGroup<Map, CompositeAccessPoint>> getGroupComparator() {
		return new Comparator<BoxGroup<Map, CompositeAccessPoint>>() {
			@Override
			public int compare(BoxGroup<Map, CompositeAccessPoint> o1, BoxGroup<Map, CompositeAccessPoint> o2) {
				Map map1 = o1.getKey();
				Map map2 = o2.getKey();
				// The comparison uses only the keys, so two groups for the same map compare as
				// equal.
				return MapByNameComparator.INSTANCE.compare(map1, map2);
			}
		};
	}

	@Override
	public Comparator<CompositeAccessPoint> getValueComparator() {
		return VALUE_COMPARATOR;
	}

	@Override
	public Map groupKeyFrom(CompositeAccessPoint element) {
		// The group is taken from the position's map, so moving a point to another map changes
		// which group it belongs to.
		return element.getPosition().getMap();
	}

	@Override
	public boolean isSelected(CompositeAccessPoint element) {
		return false;
	}

	@Override
	public String titleFor(BoxGroup<Map, CompositeAccessPoint> group) {
		Map map = group.getKey();
		// A NullMap key gets the "not on map" text instead of the map's name.
		if (map instanceof NullMap) {
			return Messages.getString("CompositeAccessPointsOfMap.NotOnMap"); //$NON-NLS-1$
		}
		return map.getName();
	}

	private static Comparator<CompositeAccessPoint> createAccessPointComparator() {
		return new Comparator<CompositeAccessPoint>() {
			@Override
			public int compare(CompositeAccessPoint o1, CompositeAccessPoint o2) {
				// The String comparison is case-sensitive: "Zeta" sorts before "alpha" because 'Z'
				// (90) is less than 'a' (97).
				return o1.getName().compareTo(o2.getName());
			}
		};
	}
}
