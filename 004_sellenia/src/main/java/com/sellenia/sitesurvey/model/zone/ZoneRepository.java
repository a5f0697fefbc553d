/*
 * An undoable repository of zones with two queries, each of which scans every stored zone returned
 * by findAll.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ZoneRepository extends UndoableBaseEntityRepository<Zone> {

    public static ZoneRepository createZoneRepository() {
        return new ZoneRepository(new DefaultIdManager());
    }

    public ZoneRepository(IdManager idManager) {
        super(idManager);
    }

    /**
     * Collects every zone whose id equals the given one into a list, so the iterator is empty when
     * none match and can yield more than one zone.
     */
    public Iterator<Zone> findById(ID id) {
        List<Zone> polygonAreas = new LinkedList<Zone>();
        for (Zone ap : Elements.of(findAll())) {
            if (ap.getId().equals(id))
                polygonAreas.add(ap);
        }
        return polygonAreas.iterator();
    }

    /**
     * Flattens the segments of all zones into one list built eagerly, so the returned iterator
     * reflects the zones as they were at call time.
     */
    public Iterator<ZoneSegment> findAllZoneSegments() {
        List<ZoneSegment> segmentList = new ArrayList<ZoneSegment>();

        for(Zone zone : Elements.of(findAll())) {
            for(ZoneSegment segment : Elements.of(zone.zoneSegmentIterator())) {
                segmentList.add(segment);
            }
        }

        return segmentList.iterator();
    }

}
