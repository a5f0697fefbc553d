/*
 * Tracks the rail point nearest the pointer and wraps it in an ExistingRailPointFactory on
 * request.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.model.map.Position;

/**
 * <code>ExistingRailPointFactoryFactory</code> creates {@link RailPointFactory}
 * that handles attaching rail segments to an existing {@link RailPoint}.
 * 
 */
public class ExistingRailPointFactoryFactory       implements RailPointFactoryFactory {
    
    private final RailModel railModel;
    private RailPoint candidateRailPoint;
    
    public ExistingRailPointFactoryFactory( RailModel railModel ) {
        this.railModel = railModel;
    }

    @Override
    public boolean updateCandidate( Position targetPosition ) {
        // Each call replaces the candidate. A null result from the model means there is no rail
        // point to snap to, which is reported as false.
        candidateRailPoint = railModel.findNearestRailPoint( targetPosition );
        return candidateRailPoint != null;
    }

    /**
     * snapPosition and createFactory use the candidate from the last updateCandidate call, so that
     * call must have returned true; otherwise the candidate is null.
     */
    @Override
    public Position snapPosition() {
        return candidateRailPoint.getPosition();
    }

    @Override
    public RailPointFactory createFactory() {
        return new ExistingRailPointFactory( candidateRailPoint );
    }
}
