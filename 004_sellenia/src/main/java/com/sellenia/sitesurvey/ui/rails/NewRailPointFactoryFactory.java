/*
 * Accepts every target position unchanged, so the snap position is simply the last target given.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.survey.model.map.Position;

/**
 * <code>NewRailPointFactoryFactory</code> creates {@link RailPointFactory}
 * instances for cases when new rail points can be added.
 * 
 */
public class NewRailPointFactoryFactory implements RailPointFactoryFactory {
    
    private Position targetPosition;
    private final RailModel railModel;

    public NewRailPointFactoryFactory( RailModel railModel) {
        this.railModel = railModel;        
    }
    
    @Override
    public RailPointFactory createFactory() {
        // Before any updateCandidate call the target is null, so the new factory would receive a
        // null position.
        return new SimpleRailPointFactory( railModel, snapPosition() );
    }

    @Override
    public Position snapPosition() {
        return targetPosition;
    }

    @Override
    public boolean updateCandidate( Position targetPosition ) {
        this.targetPosition = targetPosition;
        // Always true: a new point can be placed anywhere, whereas the existing-point variant
        // needs a nearby rail point.
        return true;
    }

}
