package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;

/**
 * The Class OpenSpaceByMapSpecification.
 * 
 */
public class OpenSpaceByMapSpecification implements Specification<OpenSpace> {
    private final Map map;

    /**
     * Instantiates a new open space by map specification.
     * 
     * @param map the map
     */
    public OpenSpaceByMapSpecification(Map map) {
        this.map = map;
    }

    @Override
    public boolean matches(OpenSpace space) {
        // Unlike the segment variant, the constructor accepts a null map. Equality is tested with
        // the space's map as the receiver.
        return space.getArea().getMap().equals(map);
    }
}
