/*
 * Supplies edit handles for all open spaces in the rail model. It gives one point candidate per
 * open-space point and one line-segment candidate per open-space segment. It gives one polygon
 * candidate per open space that matches the given specification. Each method queries the model
 * again and copies the candidates into a new list, so the returned iterator is a snapshot of the
 * model at the time of the call. Every candidate gets the rail model along with its point, segment
 * or open space.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.LineSegmentHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.sitesurvey.ui.handle.PolygonHandleCandidate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OpenSpaceHandlePolicy       extends BaseHandlePolicy {
    
    private final RailModel railModel;

    public OpenSpaceHandlePolicy( RailModel railModel ) {
        // Fails at construction instead of on the first handle query.
        if ( railModel == null )
            throw new IllegalArgumentException( "railModel: null" );
        this.railModel = railModel;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        List<PointHandleCandidate> candidates = new LinkedList<PointHandleCandidate>();
        
        Iterator<OpenSpace> openSpaceIter = railModel.findAllOpenSpaces();
        // The nested loops flatten the points of all open spaces into one list, in the model's
        // open-space order and then each open space's own point order.
        for ( OpenSpace space : Elements.of( openSpaceIter ) ) {
            Iterator<OpenSpacePoint> openSpacePointIter = space.openSpacePointIterator();
            for ( OpenSpacePoint point : Elements.of( openSpacePointIter ) ) {
                candidates.add( new OpenSpacePointHandleCandidate( railModel, point ) );
            }
        }
        
        return candidates.iterator();
    }

    @Override
    public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
        List<LineSegmentHandleCandidate> candidates = new LinkedList<LineSegmentHandleCandidate>();
        
        Iterator<OpenSpace> openSpaceIter = railModel.findAllOpenSpaces();
        for (OpenSpace space : Elements.of( openSpaceIter )) {
            Iterator<OpenSpaceSegment> openSpaceSegmentIter = space.openSpaceSegmentIterator();
            // Segments are collected the same way, one candidate per segment across all open
            // spaces.
            for ( OpenSpaceSegment segment : Elements.of( openSpaceSegmentIter ) ) {
                candidates.add( new OpenSpaceSegmentHandleCandidate( segment, railModel ) );
            }
        }
        
        return candidates.iterator();
    }

    @Override
    public Iterator<PolygonHandleCandidate> polygonHandleCandidates( Specification<PolygonHandleCandidate> spec ) {
        List<PolygonHandleCandidate> candidates = new LinkedList<PolygonHandleCandidate>();

        Iterator<OpenSpace> openSpaces = railModel.findAllOpenSpaces();
        for ( OpenSpace space : Elements.of( openSpaces ) ) {
            // Only polygon candidates are filtered; the point and segment methods return every
            // candidate. A candidate is built for each open space before spec tests it.
            OpenSpacePolygonHandleCandidate candidate = new OpenSpacePolygonHandleCandidate( space, railModel );
            if ( spec.matches( candidate ) )
                candidates.add( candidate );
        }

        return candidates.iterator();
    }

}
