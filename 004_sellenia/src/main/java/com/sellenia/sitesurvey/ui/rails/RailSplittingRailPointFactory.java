/*
 * Produces a rail point that splits an existing segment at a given position. create asks the model
 * to split the segment directly. createCommand returns a Runnable that builds the new point,
 * reports it to the collector, and replaces the segment with two segments running P1 to the new
 * point and the new point to P2. presentWith shows the snap-to-rail indication at the split
 * position. The constructor does not check its arguments.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Position;

public class RailSplittingRailPointFactory implements RailPointFactory {

    private final Position               position;
    private final RailSegment            segment;
    private final RailModel              model;

    public RailSplittingRailPointFactory(Position position, RailSegment segment, RailModel model) {
        this.position = position;
        this.segment = segment;
        this.model = model;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public RailPoint create() {
        return model.split(segment, position);
    }

    @Override
    public void presentWith(ActiveRailSegmentPlotter activePlotter) {
        activePlotter.updateSnapToRailIndication(getPosition());
    }

    @Override
    public Runnable createCommand(final RailPointCollector collector) {
        return new Runnable() {
            @Override
            public void run() {
                // A fresh point is made on each run, and it is added to the collector before the
                // model changes.
                RailPoint splittingRailPoint = new RailPoint(position);
                collector.add(splittingRailPoint);

                // The old segment is removed before the two halves are added, so P1 and P2 end up
                // joined through the new point instead of directly.
                model.removeOnlyRailSegment(segment);
                model.addRailSegment(segment.getP1(), splittingRailPoint);
                model.addRailSegment(splittingRailPoint, segment.getP2());
            }
        };
    }

}
