/*
 * Keeps open spaces in an undoable, ID-managed entity store and answers map-scoped queries over
 * them. Segment queries first flatten every stored open space into one list of its segments, then
 * narrow that list to one map and reduce it to the single segment nearest a position.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.openspace.NearestOpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegmentByMapSpecification;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenSpaceRepository extends UndoableBaseEntityRepository<OpenSpace> {

    public OpenSpaceRepository(IdManager idManager) {
        super(idManager);
    }

    public boolean hasOpenSpacesOnMap(Map map) {
        // Returns at the first open space whose area the map includes, and returns false when the
        // store is empty.
        for (OpenSpace openSpace : Elements.of(findAll())) {
            if (map.includes(openSpace.getArea())) {
                return true;
            }
        }
        return false;
    }

    public Iterator<OpenSpaceSegment> findAllOpenSpaceSegments() {
        List<OpenSpaceSegment> results = new ArrayList<OpenSpaceSegment>();
        for (OpenSpace each : allElements()) {
            // Each open space appends its own segments to the shared list, so the result is their
            // concatenation in storage order, with no de-duplication.
            each.collectAllSegments(results);
        }
        return results.iterator();
    }

    public OpenSpaceSegment findNearestOpenSpaceSegment(Position position) {
        Iterator<OpenSpaceSegment> allSegmentsIter = findAllOpenSpaceSegments();
        // Only segments on the position's own map reach the distance comparison, so a closer
        // segment on another map is never chosen.
        Iterator<OpenSpaceSegment> segmentsOnMapIter = CollectionUtils.findBy(allSegmentsIter, new OpenSpaceSegmentByMapSpecification(position.getMap()));
        return CollectionUtils.gather(segmentsOnMapIter, new NearestOpenSpaceSegment(position));
    }

}
