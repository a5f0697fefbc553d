/*
 * Tracks the rail segment nearest the pointer and creates split factories for it. updateCandidate
 * stores the target position and the nearest segment, and returns false when the model finds none.
 * snapPosition and createFactory both project the stored target onto the stored segment, so they
 * need a prior updateCandidate call that returned true.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Position;

public class RailSplittingRailPointFactoryFactory implements RailPointFactoryFactory {

    private final RailModel   railModel;
    private RailSegment       candidateRailSegment;
    private Position          targetPosition;

    public RailSplittingRailPointFactoryFactory(RailModel railModel) {
        this.railModel = railModel;
    }

    @Override
    public RailPointFactory createFactory() {
        // The snap position is computed now and fixed into the factory, so later candidate updates
        // do not move it.
        return new RailSplittingRailPointFactory(snapPosition(), candidateRailSegment, railModel);
    }

    @Override
    public Position snapPosition() {
        return candidateRailSegment.projectedPosition(targetPosition);
    }

    @Override
    public boolean updateCandidate(Position targetPosition) {
        this.targetPosition = targetPosition;
        // Overwrites any previous candidate, also with null when the model finds no segment.
        candidateRailSegment = railModel.findNearestRailSegment(targetPosition);

        return candidateRailSegment != null;
    }

    public RailSegment getCandidateRailSegment() {
        return candidateRailSegment;
    }

}
