/*
 * Warning attached to a map whose zones overlap, carrying the set of zones involved.
 * getOverlappingZoneProblemsOnMap loads the map's zones from the repository, tests every pair for
 * polygon intersection and wraps any hits in a single warning. Equality compares the map-level
 * warning and then the zone set.
 */
package com.sellenia.sitesurvey.model.zone.problems;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.model.map.problems.MapRelatedWarning;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneByMapSpecification;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZonesOverlap extends MapRelatedWarning {

    private final Set<Zone> overlappingZones;
    
    public ZonesOverlap(com.sellenia.survey.model.map.Map problemMap, Set<Zone> overlappingZones) {
        super(MessageFormat.format(Messages.getString("ZonesOverlap.message"), new Object[] { problemMap.getName()}), //$NON-NLS-1$
            problemMap);
        this.overlappingZones = overlappingZones;
    }

    @Override
    public String toString() {
        return "Warning: Overlapping Zones on Map " + getMap().getName(); //$NON-NLS-1$
    }

    /**
     * Returns an empty list when no pair intersects and a one-element list otherwise, so callers
     * can addAll the result without checking.
     */
    public static List<ZonesOverlap> getOverlappingZoneProblemsOnMap(Map map, ZoneRepository zoneRepository) {
        final ArrayList<ZonesOverlap> problems = new ArrayList<ZonesOverlap>();
        final List<Zone> zonesOnMap = CollectionUtils.listFrom(zoneRepository.findAll(new ZoneByMapSpecification(map)));
        Set<Zone> overlappingZones = overlappingZones(zonesOnMap);
        if (overlappingZones.size() > 0) {
            problems.add(new ZonesOverlap(map, overlappingZones));
        }
        return problems;
    }
    
    /**
     * Each unordered pair is tested once because j starts at i + 1. For zones A, B, C where only A
     * and B intersect, the result is {A, B}. With zero or one zone no pair exists and the set is
     * empty. A zone that overlaps several others appears once, because the result is a set.
     */
    private static Set<Zone> overlappingZones(List<Zone> zonesOnMap) {
        HashSet<Zone> overlappingZones = new HashSet<Zone>();
        
        final Zone[] zones = zonesOnMap.toArray(new Zone[]{});
        
        for (int i = 0; i < zones.length; i++) {
            for (int j = i + 1; j < zones.length; j++) {
                final Polygon polygon1 = zones[i].getArea().asPolygon();
                final Polygon polygon2 = zones[j].getArea().asPolygon();
                
                if (polygon1.intersects(polygon2)) {
                    overlappingZones.add(zones[i]);
                    overlappingZones.add(zones[j]);
                }
            }
        }
        return overlappingZones;
    }

    public Set<Zone> getOverlappingZones() {
        return Collections.unmodifiableSet(overlappingZones);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        
        final ZonesOverlap that = (ZonesOverlap)obj;
        return that.overlappingZones.equals(this.overlappingZones);
    }
}
