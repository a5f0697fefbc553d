/*
 * Creates a free-standing rail point at a fixed position. createCommand returns a Runnable that
 * builds the point, adds it to the rail model and reports it to the collector. create runs that
 * same Runnable against a new collector and returns the point it collected, so both paths add
 * points the same way. presentWith does nothing for this factory.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.model.map.Position;

public class SimpleRailPointFactory implements RailPointFactory {

    private final Position               position;
    private final RailModel              railModel;

    public SimpleRailPointFactory(RailModel railModel, Position position) {
        this.railModel = railModel;
        this.position = position;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public RailPoint create() {
        RailPointCollector collector = new RailPointCollector();
        createCommand(collector).run();
        // The new collector has been given exactly one point, so lastRailPoint is the one just
        // created.
        return collector.lastRailPoint();
    }

    @Override
    public void presentWith(ActiveRailSegmentPlotter activePlotter) {
        // NOP
    }

    @Override
    public Runnable createCommand(final RailPointCollector collector) {
        return new Runnable() {
            @Override
            public void run() {
                // A new point is built on each run, so running the Runnable twice adds two
                // distinct points.
                RailPoint railPoint = new RailPoint(position);
                railModel.addRailPoint(railPoint);
                collector.add(railPoint);
            }
        };
    }

}
