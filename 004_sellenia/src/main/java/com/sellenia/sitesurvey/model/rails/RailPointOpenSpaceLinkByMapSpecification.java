/*
 * Matches a link when either its rail point or its open space lies on the given map, by combining
 * the two single-kind map filters with OR.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceByMapSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.survey.model.map.Map;

public class RailPointOpenSpaceLinkByMapSpecification implements Specification<RailPointOpenSpaceLink> {
    private RailPointByMapSpecification railPointSpecification;
    private OpenSpaceByMapSpecification openSpaceSpecification;

    public RailPointOpenSpaceLinkByMapSpecification(Map map) {
        this.railPointSpecification = new RailPointByMapSpecification(map);
        this.openSpaceSpecification = new OpenSpaceByMapSpecification(map);
    }

    public boolean matches(RailPointOpenSpaceLink link) {
        // Because of the OR, a link from a point on map A to a space on map B matches filters
        // built for both A and B. The open-space test is skipped once the point matches.
        return (this.railPointSpecification.matches(link.getRailPoint())) || (this.openSpaceSpecification.matches(link.getOpenSpace()));
    }
}
