/*
 * Matches stored zones that a candidate edge would cross or touch; DefaultZoneBuilder uses it to
 * refuse new edges and closing edges. Zones on another map never match. For the other zones, each
 * zone segment is tested for an intersection with the candidate and for the candidate's end point
 * lying on it, and the first hit ends the scan.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.survey.model.map.Map;

import java.util.Iterator;

public class OverLappingSegmentSpecification implements Specification<Zone> {

    private final LineSegment candidateSegment;
    private final Map map;

    public OverLappingSegmentSpecification(LineSegment candidateSegment, Map currentMap) {
    	this.candidateSegment = candidateSegment;
    	this.map = currentMap;
    }
    
    /**
     *
     * Checks if the candidate segment overlaps with some of the existing zone segments.
     * 
     * @returns true if an overlapping segment is found.
     */
	public boolean matches(Zone t) {
		
        // The map is compared with equals, so only zones on the builder's current map can block an
        // edge.
        if (!t.getArea().getMap().equals(map)) {
            return false;
        }
        else {
            Iterator<ZoneSegment> iter = t.zoneSegmentIterator();
            while (iter.hasNext()) {
                ZoneSegment existingSegment = iter.next();
                LineSegment segment = existingSegment.getAreaSegment().toLineSegment();
                if (segment.intersection(candidateSegment) != null) {
                    return true;
                }
                // Also matches when only the candidate's end point lies on the existing edge.
                if (segment.isPointOnLine(candidateSegment.getP2())) {
                    return true;
                }
            }

        }
        
        return false;
	}

}
