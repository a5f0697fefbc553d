/*
 * MapFilter that accepts open-space zones and rail link points whose map id equals the numeric id
 * of a map in a fixed set. The factories build it from varargs or from an existing set, and
 * toString lists the map names.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Zone;
import com.sellenia.survey.model.map.Map;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PositioningMapFilter implements MapFilter {

    private final Set<Map> acceptedMaps;

    /**
     * The set is kept as given and not copied, so later changes to the caller's set change what is
     * accepted.
     */
    public PositioningMapFilter(Set<Map> acceptedMaps) {
        this.acceptedMaps = acceptedMaps;
    }

    /**
     * Linear scan that compares each map's id as a long against the given id; an empty set accepts
     * nothing.
     */
    private boolean acceptsMapId(long mapId) {
        for (Map each : acceptedMaps) {
            if (each.getId().toLong() == mapId) {
                return true;
            }
        }
        return false;
    }

    public boolean acceptsOpenSpace(Zone zone) {
        return acceptsMapId(zone.getMapId());
    }

    public boolean acceptsRailPoint(LinkPoint point) {
        return acceptsMapId(point.getMapId());
    }

    public Set<Map> acceptedMaps() {
        // Returns a new HashSet so that changes made through the result do not reach the filter.
        return new HashSet<Map>(acceptedMaps);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map> iterator = acceptedMaps.iterator();
        while (iterator.hasNext()) {
            Map next = iterator.next();
            sb.append(next.getName());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        // With maps named A and B this gives PositioningMapFilter<[A, B]>, with the names in the
        // set's iteration order.
        return String.format("%s<%s>", PositioningMapFilter.class.getSimpleName(), sb.toString());
    }

    public static PositioningMapFilter create(Map... acceptedMaps) {
        return new PositioningMapFilter(CollectionUtils.hashSetFrom(acceptedMaps));
    }

    public static PositioningMapFilter create(Set<Map> acceptedMaps) {
        return new PositioningMapFilter(acceptedMaps);
    }
}
