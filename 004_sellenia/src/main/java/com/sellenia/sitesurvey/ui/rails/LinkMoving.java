/*
 * Keeps a linked rail point attached to its open space while the open space changes. The
 * constructor records the link's nearest segment and the relative position on it. move later puts
 * the rail point at that same relative position on that segment. Construct it before the change
 * and call move after it.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.survey.model.map.Position;

public class LinkMoving {

    private final RailPointOpenSpaceLink link;
    private final OpenSpaceSegment segment;
    private final double relativePosition;

    public LinkMoving( RailPointOpenSpaceLink link ) {
        this.link = link;
        this.segment = link.nearestSegment();
        this.relativePosition = link.relativePosition();
    }

    public void move() {
        Position newPosition = segment.positionFromRelativePosition( relativePosition );
        link.getRailPoint().setPosition( newPosition );
    }
}
