/*
 * Offers a rail point linked to the open space whose segment is nearest the target.
 * updateCandidate must be called and return true before snapPosition or createFactory, since both
 * read the stored candidate segment.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.survey.model.map.Position;

public class RailPointOpenSpaceLinkFactoryFactory implements RailPointFactoryFactory {
    private final RailModel       railModel;
    private OpenSpaceSegment  candidateOpenSpaceSegment;
    private Position              targetPosition;

    public RailPointOpenSpaceLinkFactoryFactory(RailModel railModel) {
        this.railModel = railModel;
    }

    @Override
    public RailPointFactory createFactory() {
        // The open space and snap position are fixed at this call, so later candidate updates do
        // not affect the returned factory.
        return new RailPointOpenSpaceLinkFactory(railModel, candidateOpenSpaceSegment.getOpenSpace(), snapPosition());
    }

    @Override
    public Position snapPosition() {
        // Projects the stored target coordinates onto the candidate segment.
        return candidateOpenSpaceSegment.projectedPosition(targetPosition.getPoint());
    }

    @Override
    public boolean updateCandidate(Position targetPosition) {
        this.targetPosition = targetPosition;
        this.candidateOpenSpaceSegment = railModel.findNearestOpenSpaceSegment(targetPosition);
        return (candidateOpenSpaceSegment != null);
    }
}
