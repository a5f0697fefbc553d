/*
 * Tells the access point list how to group and order radios by map. Each access point is keyed by
 * the map of its owner's position, groups are sorted by map name, and members within a group are
 * sorted by owner name. Selection is read from the shared RadioGroup, and a NullMap key gets a
 * localized "not placed" title instead of a map name.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.Comparator;

public class AccessPointsOfMapStrategy extends Strategy<Map, AccessPoint> {
	
	/**
	 * The comparator holds no state, so one static instance serves every strategy. It compares
	 * only owner names, so two radios of the same owner rank equal.
	 */
	private static final Comparator<AccessPoint> ACCESS_POINT_COMPARATOR = createAccessPointComparator();
	private final RadioGroup selectedAccessPoints;
	
	public AccessPointsOfMapStrategy(RadioGroup selectedAccessPoints) {
		this.selectedAccessPoints = selectedAccessPoints;
	}

	@Override
	public Comparator<BoxGroup<Map, AccessPoint>> getGroupComparator() {
		return new Comparator<BoxGroup<Map, AccessPoint>>() {
			public int compare(BoxGroup<Map, AccessPoint> o1, BoxGroup<Map, AccessPoint> o2) {
				Map map1 = o1.getKey();
				Map map2 = o2.getKey();
				return MapByNameComparator.INSTANCE.compare(map1, map2);
			}
		};
	}

	@Override
	public Map groupKeyFrom(AccessPoint ap) {
		return ap.getOwner().getPosition().getMap();
	}

	@Override
	public boolean isSelected(AccessPoint ap) {
		return selectedAccessPoints.contains(ap);
	}

	private static Comparator<AccessPoint> createAccessPointComparator() {
		return new Comparator<AccessPoint>() {
			public int compare(AccessPoint ap1, AccessPoint ap2) {
				return ap1.getOwner().getName().compareTo(ap2.getOwner().getName());
			}
		};
	}

	@Override
	public Comparator<AccessPoint> getValueComparator() {
		return ACCESS_POINT_COMPARATOR;
	}

	@Override
    public String titleFor(BoxGroup<Map, AccessPoint> group) {
        final Map map = group.getKey();
        if(map instanceof NullMap) {
            return Messages.getString("AccessPointsOfMapStrategy.notPlacedOnAnyMapGroupTitle");
        } else {
            return map.getName();
        }
    }
}
