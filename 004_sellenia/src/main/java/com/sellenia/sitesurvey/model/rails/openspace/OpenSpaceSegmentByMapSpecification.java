package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;

/**
 * The Class OpenSpaceSegmentByMapSpecification.
 * 
 */
public class OpenSpaceSegmentByMapSpecification implements
        Specification<OpenSpaceSegment> {

    private final Map map;

    /**
     * Instantiates a new open space segment by map specification.
     * 
     * @param map the map
     */
    public OpenSpaceSegmentByMapSpecification(Map map) {
        if (map == null) {
            throw new IllegalArgumentException("map: null");
        }
        this.map = map;

    }

    @Override
    public boolean matches(OpenSpaceSegment t) {
        // Matches when the segment's open space has this map. The constructor rejects a null map.
        return t.hasMap(map);
    }
}
