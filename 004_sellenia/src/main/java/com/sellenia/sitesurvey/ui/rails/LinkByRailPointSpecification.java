/*
 * Selects the rail-point-to-open-space links that belong to one given rail point, comparing rail
 * points with equals.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;

public class LinkByRailPointSpecification       implements Specification<RailPointOpenSpaceLink> {
    
    private final RailPoint railPoint;

    public LinkByRailPointSpecification( RailPoint railPoint ) {
        // Rejecting null here means matches always calls equals with a real rail point as the
        // argument.
        if ( railPoint == null )
            throw new IllegalArgumentException( "railPoint: null" );
        this.railPoint = railPoint;
    }

    @Override
    public boolean matches( RailPointOpenSpaceLink t ) {
        if ( t.getRailPoint().equals( railPoint ) )
            return true;
        return false;
    }
}
