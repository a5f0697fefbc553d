/*
 * Produces a new rail point at a fixed position together with its link to a given open space,
 * either at once through create or later through the command that createCommand returns.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.model.map.Position;

public class RailPointOpenSpaceLinkFactory implements RailPointFactory {
    private final Position        position;
    private final OpenSpace   openSpace;
    private final RailModel   railModel;

    public RailPointOpenSpaceLinkFactory(RailModel railModel, OpenSpace openSpace, Position position) {
        this.position = position;
        this.openSpace = openSpace;
        this.railModel = railModel;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    /**
     * Runs the command immediately with a private collector and returns the point it recorded,
     * which is the one just created.
     */
    @Override
    public RailPoint create() {
        RailPointCollector collector = new RailPointCollector();
        createCommand(collector).run();
        return collector.lastRailPoint();
    }

    /**
     * The preview uses the snap-to-rail indication at the stored position.
     */
    @Override
    public void presentWith(ActiveRailSegmentPlotter activePlotter) {
        activePlotter.updateSnapToRailIndication(getPosition());
    }

    @Override
    public Runnable createCommand(final RailPointCollector collector) {
        return new Runnable() {
            private RailPoint railPoint;
            private RailPointOpenSpaceLink link;

            // Each run makes a brand-new point, so running the command twice adds two points and
            // two links at the same position.
            @Override
            public void run() {
                railPoint = new RailPoint(position);
                // The point is added to the model before the link that refers to it.
                railModel.addRailPoint(railPoint);
                link = new RailPointOpenSpaceLink(railPoint, openSpace);
                railModel.addLink(link);
                collector.add(railPoint);
            }
        };
    }
}
