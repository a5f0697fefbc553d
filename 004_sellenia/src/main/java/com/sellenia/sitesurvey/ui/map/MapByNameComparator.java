package com.sellenia.sitesurvey.ui.map;

import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.Comparator;

/**
 * <code>MapByNameComparator</code> allows for <code>Map</code> instances to be
 * sorted according to their name in ascending order.
 */
public class MapByNameComparator implements Comparator<Map> {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final Comparator<Map> INSTANCE = new MapByNameComparator();

    @Override
    public int compare(final Map map1, final Map map2) {
        // A NullMap sorts before every real map, and two NullMaps compare equal.
        boolean c1IsNull = map1 instanceof NullMap;
        boolean c2IsNull = map2 instanceof NullMap;

        if (c1IsNull && c2IsNull) {
            return 0;
        }
        if (c1IsNull) {
            return -1;
        }
        if (c2IsNull) {
            return 1;
        }

        // Real maps must have non-null names. Example: "b" and "A" become "B" and "A", so "A"
        // sorts first.
        final String name1 = map1.getName();
        final String name2 = map2.getName();
        // Compare all in uppercase
        return name1.toUpperCase().compareTo(name2.toUpperCase());
    }
}
