/*
 * Offers the handle system one point handle for each composite access point that the service
 * reports and whose position is known. The list is rebuilt from the service on every call, so it
 * follows the current placement without any cached state.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AccessPointHandlePolicy extends BaseHandlePolicy {

    private final AccessPointService accessPointService;

    public AccessPointHandlePolicy( AccessPointService accessPointService ) {
        // Fails at construction, so a missing service shows up here rather than later when
        // candidates are requested.
        if ( accessPointService == null ) {
            throw new IllegalArgumentException( "accessPointService: null" );
        }

        this.accessPointService = accessPointService;
    }

    @Override
    public Iterator< PointHandleCandidate > pointHandleCandidates() {
        List< PointHandleCandidate > candidates = new LinkedList< >();

        for ( CompositeAccessPoint compositeAccessPoint : this.accessPointService.getAllCompositeAccessPoints() ) {
            if ( !compositeAccessPoint.getPosition().isUnknown() ) {
                candidates.add( new AccessPointHandleCandidate( this.accessPointService, compositeAccessPoint ) );
            }
        }

        return candidates.iterator();
    }
}
