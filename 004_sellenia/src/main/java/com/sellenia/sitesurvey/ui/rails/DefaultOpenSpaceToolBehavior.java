/*
 * Implements the open space drawing tool. Adding a point inserts a vertex into the nearest open
 * space edge when the click lies within THRESHOLD of it, as judged by the segment; otherwise it
 * starts a new polygon. While a new polygon is drawn, each step runs as its own command and is
 * kept in partialCommands. endOpenSpace undoes the last step, then either discards the attempt or
 * replaces the steps with one command whose undo and redo remove and re-add the finished space.
 * Presentation points are converted to model coordinates, and rail points linked to an edited
 * space are re-projected onto its segments.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.tool.NullVisualizationControl;
import com.sellenia.ui.tool.VisualizationControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultOpenSpaceToolBehavior implements OpenSpaceToolBehavior {

    /**
     * Same distance is used by addNewPoint and isPointOnSegment, so the hover test and the click
     * test agree.
     */
    private static final double THRESHOLD = 5.0;
    public final RailModel model;
    private final MapPresentationModel mapPresentationModel;
    private OpenSpace openSpace;
    /**
     * Vertex last inserted into an existing segment; moveCurrentPointTo drags it.
     */
    private OpenSpacePoint addedPoint;
    private final CommandExecutor commandExecutor;
    /**
     * Commands run while one polygon is being drawn, either undone together or forgotten together
     * by endOpenSpace.
     */
    private List<Command> partialCommands;
    private boolean openSpaceStarted;

    private VisualizationControl visualizationControl = NullVisualizationControl.INSTANCE;

    public DefaultOpenSpaceToolBehavior(RailModel model, MapPresentationModel mapPresentationModel, CommandExecutor commandExecutor) {
        this.model = model;
        this.mapPresentationModel = mapPresentationModel;
        this.commandExecutor = commandExecutor;
        this.partialCommands = new ArrayList<Command>();
    }

    private Area getArea() {
        return openSpace.getArea();
    }

    /**
     * The point arrives already in model coordinates. It is added twice: the first copy is the
     * fixed start vertex, and the second is the trailing point that updateLastPoint moves with the
     * cursor. Visualization updates stay blocked until endOpenSpace.
     */
    private void startOpenSpaceFrom(final Point<Double> point) {
        visualizationControl.setShouldBlockVisualizationUpdates(true);
        openSpace = new OpenSpace(mapPresentationModel.getMap().createArea());
        openSpace.getArea().addPoint(point);
        openSpace.getArea().addPoint(point);

        final AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {

            @Override
            public void run() {
                model.addOpenSpace(openSpace);
                setOpenSpaceStarted(true);
                // Registering the flag change as an undoable keeps openSpaceStarted in step with
                // the model when this command is undone or redone.
                AtomicOperation.current().addUndoable(new Undoable() {

                    @Override
                    public void redo() {
                        setOpenSpaceStarted(true);
                    }

                    @Override
                    public void undo() {
                        setOpenSpaceStarted(false);
                    }
                });
            }
        });
        partialCommands.add(command);
        commandExecutor.executeIgnoringException(command);
    }

    @Override
    public void continueOpenSpace(final Point<Double> point) {
        final Point<Double> convertedPoint = mapPresentationModel.convertToModel(point);

        final Command command = new AtomicOperationCommand(new Runnable() {

            @Override
            public void run() {
                // Pins the trailing point at the click and appends a fresh trailing point there.
                // For example, starting at A and clicking B turns A,A into A,B,B.
                Area area = openSpace.getArea();
                area.moveLastPoint(convertedPoint);
                area.addPoint(convertedPoint);
            }
        });

        partialCommands.add(command);
        commandExecutor.executeIgnoringException(command);
    }

    @Override
    public void endOpenSpace() {
        visualizationControl.setShouldBlockVisualizationUpdates(false);
        // Undoes the most recently executed command before the point count is checked.
        commandExecutor.undo();
        if (getArea().getPointCount() < 3) {
            // Fewer than 3 points cannot form a polygon, so every partial step is undone and
            // dropped from history.
            commandExecutor.undoAndForget(partialCommands);
        } else {
            // On success the partial steps are forgotten rather than undone, so the built area
            // stays and one command takes their place in history.
            commandExecutor.forgetCommands(partialCommands);
            AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {

                @Override
                public void run() {
                    // Captured in a local because openSpace is set to null right after, while undo
                    // and redo still need this instance.
                    final OpenSpace completedOpenSpace = openSpace;
                    setOpenSpaceStarted(false);
                    AtomicOperation.current().addUndoable(new Undoable() {

                        @Override
                        public void redo() {
                            model.addOpenSpace(completedOpenSpace);
                        }

                        @Override
                        public void undo() {
                            model.removeOpenSpace(completedOpenSpace);
                        }
                    });
                }
            });
            commandExecutor.executeIgnoringException(command);
        }
        // getArea throws NullPointerException from here until startOpenSpaceFrom runs again.
        partialCommands.clear();
        openSpace = null;
    }

    @Override
    public boolean isOpenSpaceStarted() {
        return openSpaceStarted;
    }

    @Override
    public void updateLastPoint(Point<Double> point) {
        getArea().moveLastPoint(mapPresentationModel.convertToModel(point));
    }

    @Override
    public void moveCurrentPointTo(Point<Double> point) {
        // Requires an earlier insertion or setCurrentPoint call, since addedPoint starts out null.
        addedPoint.setPoint(mapPresentationModel.convertToModel(point));
        updateRailPointsLinkedToOpenSpace(addedPoint.getOpenSpace());
    }

    private void addPointToOpenSpaceSegment(final OpenSpaceSegment segment, final Point<Double> point) {
        // Read outside the command so the new vertex is inserted right after the segment's first
        // endpoint.
        final AreaPoint insertAfterThis = segment.getP1().getAreaPoint();

        commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {

            @Override
            public void run() {
                OpenSpace openSpace = segment.getOpenSpace();
                final AreaPoint areaPoint = openSpace.getArea().insert(point, insertAfterThis);
                OpenSpacePoint addedOpenSpacePoint = new OpenSpacePoint(openSpace, areaPoint);
                setCurrentPoint(addedOpenSpacePoint);
                updateRailPointsLinkedToOpenSpace(openSpace);
            }
        }));

    }

    @Override
    public void addNewPoint(Point<Double> presentationPoint) {
        Position modelPosition = mapPresentationModel.createPosition(presentationPoint);
        Point<Double> modelPoint = mapPresentationModel.convertToModel(presentationPoint);

        OpenSpaceSegment segment = model.findNearestOpenSpaceSegment(modelPosition);
        if (segment != null && segment.isWithInDistance(modelPoint, THRESHOLD)) {
            // The click is projected onto the segment so that the inserted vertex lies on the
            // edge.
            Point<Double> point = segment.asLineSegment().project(modelPoint);
            addPointToOpenSpaceSegment(segment, point);
        } else {
            startOpenSpaceFrom(modelPoint);
        }
    }

    @Override
    public boolean isPointOnSegment(Point<Double> testPoint) {
        Position modelPosition = mapPresentationModel.createPosition(testPoint);
        Point<Double> modelPoint = mapPresentationModel.convertToModel(testPoint);

        OpenSpaceSegment segment = model.findNearestOpenSpaceSegment(modelPosition);

        return segment != null && segment.isWithInDistance(modelPoint, THRESHOLD);
    }

    /**
     * Each link re-projects its rail point onto the nearest segment of the changed space, so
     * linked rail points follow edits to its outline.
     */
    public void updateRailPointsLinkedToOpenSpace(OpenSpace space) {
        Iterator<RailPointOpenSpaceLink> linkIter = model.findLinksByOpenSpace(space);
        for (RailPointOpenSpaceLink link : Elements.of(linkIter)) {
            link.projectRailPointOnToNearestSegment();
        }
    }

    @Override
    public boolean isMovingAddedPoint() {
        // True only when a vertex has been set and no new polygon is in progress.
        return !isOpenSpaceStarted() && addedPoint != null;
    }

    @Override
    public void setCurrentPoint(OpenSpacePoint addedPoint) {
        this.addedPoint = addedPoint;
    }

    @Override
    public void setOpenSpaceStarted(boolean isStarted) {
        this.openSpaceStarted = isStarted;
    }

    @Override
    public void setVisualizationControl(VisualizationControl visualizationControl) {
        this.visualizationControl = visualizationControl;
    }

}
