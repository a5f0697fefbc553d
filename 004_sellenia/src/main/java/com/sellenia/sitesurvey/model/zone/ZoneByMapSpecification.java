/*
 * Selects zones lying on one given map by comparing the zone's map with equals; the constructor
 * rejects a null map, so matches never compares against null.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;

public class ZoneByMapSpecification implements Specification<Zone> {

    private final Map map;

    public ZoneByMapSpecification(Map map) {
        if (map == null) throw new IllegalArgumentException("map: null");

        this.map = map;
    }

    @Override
    public boolean matches(Zone t) {

        if (t.getMap().equals(map)) {
            return true;
        }

        return false;
    }
}
