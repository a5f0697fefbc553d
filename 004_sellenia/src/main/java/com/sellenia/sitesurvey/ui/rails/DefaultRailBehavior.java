/*
 * Drives interactive rail drawing on the map. startRail places a first rail point through the
 * command executor, each continueRailTo adds a point and a segment from the previous point, and
 * endRail tidies up the last point and its open-space link. The only state kept between calls is
 * previousRailPoint, which marks whether a rail is in progress, so startRail must come before
 * continueRailTo. A RailPointPolicy built from the map transform and the rail model picks the
 * factory for each position. updateRailPointCandidate uses that same policy to preview snaps,
 * splits and a ghost segment through the plotter.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.sitesurvey.model.rails.segmentpolicy.RailSegmentPolicy;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsUpdater;

/**
 * Implements the default behavior of the rail.
 *
 */
public class DefaultRailBehavior implements RailBehavior {

    private final RailModel railModel;

    private final ActiveRailSegmentPlotter activePlotter;

    private final RailPointPolicy policy;

    /**
     * Null while no rail is in progress; otherwise the last placed point, which becomes the start
     * of the next segment.
     */
    private RailPoint previousRailPoint;

    private final MapPresentationModel mapPresentationModel;

    private final CommandExecutor commandExecutor;

    public DefaultRailBehavior(RailModel railModel,
                               GraphicsUpdater graphicsUpdater,
                               ActiveRailSegmentPlotter activePlotter,
                               MapPresentationModel mapPresentationModel,
                               CommandExecutor commandExecutor) {
        this.mapPresentationModel = mapPresentationModel;
        this.railModel = railModel;
        this.activePlotter = activePlotter;
        this.commandExecutor = commandExecutor;
        // The policy is built once, so the snap settings changed by the setters below persist for
        // the lifetime of this behavior.
        this.policy = new RailPointPolicy(mapPresentationModel.getTransform(), railModel);
    }

    public void startRail(final Point<Double> point) {
        if (isRailStarted()) {
            throw new IllegalStateException("Rail already started");
        }
        RailPointFactory factory = railPointFactoryFromPoint(point);
        RailPointCollector collector = new RailPointCollector();
        try {
            // A CommandException is wrapped as a ProgrammingError, so a failed placement is
            // treated as a bug rather than a user error, and previousRailPoint stays null.
            commandExecutor.execute(new AtomicOperationCommand(factory.createCommand(collector)));
        } catch (CommandException e) {
            throw new ProgrammingError(e);
        }
        // Read only after the command has run, because the collector is filled while the factory's
        // command executes.
        previousRailPoint = collector.lastRailPoint();
    }

    private RailPointFactory railPointFactoryFromPoint(Point<Double> point) {
        return policy.getRailPointFactory(positionFrom(point));
    }

    private Position positionFrom(Point<Double> point) {
        return mapPresentationModel.createPosition(point);
    }

    public void continueRailTo(final Point<Double> point) {
        if (!isRailStarted()) {
            throw new IllegalStateException("Rail has not been started.");
        }
        try {
            // Point creation and segment creation run inside one AtomicOperationCommand, so the
            // executor treats them as a single operation.
            commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
                public void run() {
                    try {
                        RailPointFactory factory = railPointFactoryFromPoint(point);
                        RailPointCollector collector = new RailPointCollector();
                        // Run directly rather than through the executor, because this code is
                        // already executing inside the atomic command.
                        factory.createCommand(collector).run();
                        RailSegmentPolicy segmentPolicy = new RailSegmentPolicy(railModel);
                        RailPoint railPoint = collector.lastRailPoint();
                        segmentPolicy.createComand(previousRailPoint,
                                                   railPoint).execute();
                        // Advanced only after the segment command returns without throwing, so a
                        // failure leaves the previous point in place.
                        previousRailPoint = railPoint;
                    } catch (CommandException e) {
                        throw new ProgrammingError(e);
                    }
                }
            }));
        } catch (CommandException e) {
            throw new ProgrammingError(e);
        }
        // The preview of the pending segment is cleared once the segment is committed.
        activePlotter.clearActiveRail();
    }

    /**
     * Calling this with no rail in progress does nothing.
     */
    public void endRail() {
        if (isRailStarted()) {
            cleanLink();
            previousRailPoint = null;
            activePlotter.clearActiveRail();
        }
    }

    private void cleanLink() {
        // Removes the last point when no segment uses it, for example a rail that was started but
        // never continued.
        if (railModel.isOrphan(previousRailPoint)
         && railModel.containsRailPoint(previousRailPoint)) {
            railModel.removeRailPoint(previousRailPoint);
        }
        // Then drops a link whose rail point is no longer in the model, which includes the point
        // removed just above.
        RailPointOpenSpaceLink link = railModel.findLinkByRailPoint(previousRailPoint);
        if (link != null && !railModel.containsRailPoint(link.getRailPoint())) {
            railModel.removeLink(link);
        }
    }

    public void updateRailPointCandidate(Point<Double> point) {
        Position position = positionFrom(point);
        // Old snap indicators are removed first, so that only the current candidate's indicators
        // remain after the factory presents itself.
        activePlotter.removeSnapToRailGraphics();
        activePlotter.removeSnapToPointGraphics();
        RailPointFactory factory = policy.getRailPointFactory(position);
        factory.presentWith(activePlotter);
        if (isRailStarted()) {
            activePlotter.updateSplit(previousRailPoint, position);
            // The ghost segment ends at the factory's position, which may be a snapped location
            // rather than the raw pointer position.
            activePlotter.updateGhostRail(previousRailPoint.getPosition(),
                                          factory.getPosition());
        }
    }

    public void setSnapToPointEnabled(boolean enabled) {
        policy.setSnapToPointAllowed(enabled);
        // Turning snapping off also erases the indicator already shown; turning it on leaves the
        // graphics until the next candidate update.
        if (!policy.isSnapToPointAllowed()) {
            activePlotter.removeSnapToPointGraphics();
        }
    }

    public void setSnapToRailEnabled(boolean enabled) {
        policy.setSnapToRailAllowed(enabled);
        if (!policy.isSnapToRailAllowed()) {
            activePlotter.removeSnapToRailGraphics();
        }
    }

    public boolean isRailStarted() {
        return previousRailPoint != null;
    }

}
