package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.specification.Specification;

/**
 * The Class LinkByOpenSpaceSpecification.
 * 
 */
public class LinkByOpenSpaceSpecification implements
        Specification<RailPointOpenSpaceLink> {
    private final OpenSpace space;

    /**
     * Instantiates a new link by open space specification.
     * 
     * @param space the space
     */
    public LinkByOpenSpaceSpecification(OpenSpace space) {
        if (space == null) {
            throw new IllegalArgumentException("space: null");
        }

        this.space = space;
    }

    @Override
    public boolean matches(RailPointOpenSpaceLink t) {
        // The link's open space is the receiver, and it is never null because the link constructor
        // rejects null. Matching therefore follows OpenSpace.equals.
        if (t.getOpenSpace().equals(space)) {
            return true;
        }
        return false;
    }
}
