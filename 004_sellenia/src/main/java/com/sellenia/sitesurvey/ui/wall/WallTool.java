/*
 * Draws chains of walls with the mouse through a two-state machine. In the first state a left
 * press snaps to a nearby wall point, splits a nearby wall, or makes a new point, then creates a
 * segment whose second end follows the cursor. In the second state, mouse moves drag that end.
 * Each left press fixes the end, snapping or splitting again, registers that segment's steps as
 * one undoable command, and starts the next segment there. A right press or a cancel undoes the
 * unfinished segment and returns to the first state.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.EqualsSpecification;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.CompositeUndoable;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.tool.BaseTool;
import com.sellenia.ui.tool.FifteenDegreesPointFilter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class WallTool extends BaseTool {

    /**
     * Snap distance for both point and segment snapping, passed to the presentation model and the
     * segment repository; its unit is whatever their distance checks use.
     */
    private static final double SNAP_THRESHOLD = 5;

    private static final String NAME = Messages.getString("WallTool.Name");

    private final WallService wallService;
    private final MapPresentationModel presentationModel;
    private final CommandExecutor commandExecutor;
    private final Component optionsComponent;
    /**
     * Current drawing state, replaced by a fresh state object on every transition; all mouse
     * presses and moves are forwarded to it.
     */
    private State state;

    /**
     * When true, points placed while extending a wall go through the fifteen-degree filter unless
     * Ctrl is held.
     */
    private boolean constrainedWallsEnabled = true;

    private final LayerController layerController;

    private final PopupMenu popupMenu;
    /**
     * Set false on a press that began while a wall was being drawn, so the right press that ends
     * the drawing does not also open the menu on press or release.
     */
    private boolean popupMenuAvailable;

    private abstract class State {

        abstract void handleMousePressed(MouseEvent e);

        abstract void handleMouseMoved(MouseEvent e);

        void cancel() {
            // override in subclasses
        }

    }

    public WallTool(WallService wallSystem, MapPresentationModel presentationModel, CommandExecutor commandExecutor, Component optionsComponent, LayerController layerController, PopupMenu popupMenu) {
        this.wallService = wallSystem;
        this.presentationModel = presentationModel;
        this.commandExecutor = commandExecutor;
        this.layerController = layerController;
        this.popupMenu = popupMenu;

        state = new WaitingForFirstPointState();

        this.optionsComponent = optionsComponent;

        // Any change to the active map selection cancels the current state, which discards a wall
        // still being drawn.
        presentationModel.getActiveMapSelection().addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                state.cancel();
            }
        });
    }

    public void setConstrainedWallsEnabled(boolean constrainedWallsEnabled) {
        this.constrainedWallsEnabled = constrainedWallsEnabled;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getHTMLDescription() {
        return Messages.getString("WallTool.HtmlDescription");
    }

    @Override
    public Icon getIcon() {
        return IconManager.getIcon("wall_24x24.png");
    }

    @Override
    public Component getOptionsComponent() {
        return optionsComponent;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // When the feature is disabled, the press only opens the timeout dialog and the state
        // machine is not touched.
        if (FeatureManager.getInstance().isDisabled("Wall Tool")) {
            EvaluationMode.openTimedoutFeatureDialog(Messages.getString("WallTool.EvaluationTimeoutMessage"));
            return;
        }

        // Sampled before the state handles the press, so it reflects the state the click began in,
        // not the one it may switch to.
        popupMenuAvailable = state instanceof WaitingForFirstPointState;
        ensureLayerIsVisible();
        state.handleMousePressed(e);
        maybeShowPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Release tries the popup first and only then re-enables it, so a press that ended a
        // drawing stays popup-free through its release.
        maybeShowPopupMenu(e);
        popupMenuAvailable = true;
    }

    private void maybeShowPopupMenu(MouseEvent event) {
        if (popupMenuAvailable)
            event.showPopupMenuIfIsPopupTrigger(popupMenu);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        maybeShowPopupMenu(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        state.handleMouseMoved(e);
    }

    @Override
    public void deactivate() {
        // Cancelling before the base deactivation removes an unfinished segment and turns
        // visualization updates back on.
        state.cancel();
        super.deactivate();
    }

    @Override
    public void activate() {
        ensureLayerIsVisible();
        super.activate();
    }

    private void ensureLayerIsVisible() {
        if (!layerController.isLayerVisible())
            layerController.setLayerVisible(true);
    }

    private void enterWaitingForConsequentWallPointState(WallSegment wallSegment, Undoable undoable) {
        state = new WaitingForConsequentPointState(wallSegment, undoable);
    }

    private void enterWaitingForFirstPointState() {
        state = new WaitingForFirstPointState();
    }

    private class WaitingForFirstPointState extends State {

        @Override
        void handleMousePressed(MouseEvent e) {

            if (e.isLeftMouseButton()) {
                // Blocking stays on until complete or the command's undo turns it off.
                setShouldBlockVisualizationUpdates(true);
                // This resolves to the tool-level positionFrom, because this state declares none,
                // so the first point is never angle-filtered.
                startWallSegmentFrom(positionFrom(e));
            }
        }

        @Override
        void handleMouseMoved(MouseEvent e) {
            // We don't have a segment yet to move
        }

        private void startWallSegmentFrom(Position p) {
            // Point lookup, split and segment creation form one atomic operation, so one undo
            // reverses them together; complete runs in finally even if a step throws.
            AtomicOperation atomicOperation = AtomicOperation.start();
            WallSegment wallSegment;
            try {
                WallPoint p1 = firstWallPoint(p);
                WallPoint p2 = secondWallPoint(p);
                wallSegment = wallService.newWallSegment(p1, p2);
            } finally {
                atomicOperation.complete();
            }
            enterWaitingForConsequentWallPointState(wallSegment, atomicOperation.asUndoable());
        }

        private WallPoint firstWallPoint(Position position) {
            // A nearby point wins over a nearby wall; with several points in range, the
            // repository's first match is used, not necessarily the nearest.
            WallPoint wallPoint = findExistingWallPointWithSpec(position, new FixedBooleanSpecification(true));
            if (wallPoint != null)
                return wallPoint;

            // Position on top of another wall, split it
            WallSegment wallSegment = findWallSegment(position, new FixedBooleanSpecification(true));
            if (wallSegment != null)
                return wallService.split(wallSegment, wallSegment.nearestPositionOnSegment(position.getPoint()));

            return wallService.newWallPoint(position);
        }

        private WallPoint secondWallPoint(Position p) {
            // Starts on top of the click position; this is the end that later mouse moves drag.
            return wallService.newWallPoint(p);
        }
    }

    private class WaitingForConsequentPointState extends State {
        /**
         * Holds the undoables for this segment only; each transition makes a new state with a new
         * list, so each fixed segment becomes its own command.
         */
        private final List<Undoable> undoables;
        private final WallSegment currentSegment;

        public WaitingForConsequentPointState(WallSegment currentSegment, Undoable firstUndoable) {
            this.currentSegment = currentSegment;
            undoables = new ArrayList<Undoable>();
            this.undoables.add(firstUndoable);
        }

        @Override
        void handleMousePressed(MouseEvent e) {
            if (e.isLeftMouseButton()) {
                // Example: a press near an existing point joins to it, a press near another wall
                // splits that wall, and a press elsewhere just leaves the moving end there. The
                // returned point then starts the next segment.
                WallPoint p2 = buildWallTo(positionFrom(e));
                // Registered before the next segment starts, so the command covers this segment
                // but not the new one that follows the cursor.
                activateUndo();
                startNewWallSegmentFrom(p2);
            } else if (e.isRightMouseButton()) {
                // Right press ends the chain, and the segment still following the cursor is
                // discarded.
                complete();
            }
        }

        private WallPoint buildWallTo(Position p2) {
            WallPoint existingWallpoint = findExistingWallPoint(p2);
            if (existingWallpoint != null)
                return buildWallToExistingWallPoint(existingWallpoint);

            // The current segment is excluded because its moving end lies on it, so it would
            // always match.
            WallSegment wallSegment = findWallSegment(p2, new NotSpecification<WallSegment>(new EqualsSpecification<WallSegment>(currentSegment)));
            if (wallSegment != null)
                return buildWallToSplitPoint(wallSegment, p2);

            return buildWallToNewPoint(p2);
        }

        private WallPoint buildWallToExistingWallPoint(WallPoint existingWallpoint) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            try {
                // Runs as its own atomic operation, whose undoable is added after the segment's
                // creation undoable.
                replaceCurrentSegment(existingWallpoint);
            } finally {
                atomicOperation.complete();
            }
            undoables.add(atomicOperation.asUndoable());
            return existingWallpoint;
        }

        private WallPoint buildWallToSplitPoint(WallSegment segment, Position position) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            WallPoint wallPoint;
            try {
                // Split and reconnection share one atomic operation, so one undo restores both.
                wallPoint = wallService.split(segment, segment.nearestPositionOnSegment(position.getPoint()));
                replaceCurrentSegment(wallPoint);
            } finally {
                atomicOperation.complete();
            }
            undoables.add(atomicOperation.asUndoable());
            return wallPoint;
        }

        private void startNewWallSegmentFrom(WallPoint wallPoint) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            WallSegment wallSegment;
            try {
                // The next segment starts at the fixed point, and its new second end starts on top
                // of it, ready to follow the cursor.
                WallPoint p2 = wallService.newWallPoint(wallPoint.getPosition());
                wallSegment = wallService.newWallSegment(wallPoint, p2);
            } finally {
                atomicOperation.complete();
            }
            enterWaitingForConsequentWallPointState(wallSegment, atomicOperation.asUndoable());
        }

        private WallPoint buildWallToNewPoint(Position p2) {
            // No new point is made: the moving end stays where the click put it and becomes the
            // join for the next segment.
            currentSegment.getP2().setPosition(p2);
            return currentSegment.getP2();
        }

        /**
         * Drops the current segment and its moving end point, then joins P1 straight to the target
         * point, so the walls share one point instead of leaving a duplicate on top of it.
         */
        private void replaceCurrentSegment(WallPoint wallPoint) {
            wallService.getWallSegmentRepository().remove(currentSegment);
            wallService.getWallPointRepository().remove(currentSegment.getP2());
            wallService.newWallSegment(currentSegment.getP1(), wallPoint);
        }

        private WallPoint findExistingWallPoint(Position newPosition) {
            // The moving end always sits under the cursor, so it is excluded here or it would snap
            // to itself.
            Specification<WallPoint> spec = new NotSpecification<WallPoint>(new EqualsSpecification<>(currentSegment.getP2()));
            return findExistingWallPointWithSpec(newPosition, spec);
        }

        private void activateUndo() {
            try {
                Command adapter = createAdapter(undoables);
                commandExecutor.execute(adapter);
            } catch (CommandException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        void handleMouseMoved(MouseEvent e) {
            Position p = positionFrom(e);
            WallPoint existingWallPoint = findExistingWallPoint(p);
            if (existingWallPoint == null) {
                // Mouse moves snap only to existing points; walls are only checked on a press.
                currentSegment.getP2().setPosition(p);
            } else {
                currentSegment.getP2().setPosition(existingWallPoint.getPosition());
            }
        }

        private Position positionFrom(MouseEvent e) {
            Position p = presentationModel.createPosition(e.getPoint());
            // Unlike the tool-level positionFrom, this one filters the cursor point relative to P1
            // unless constraint-free mode is on.
            return isConstraintFreeModeActive(e) ? p : constrainedMapPoint(p);
        }

        private Position constrainedMapPoint(Position p) {
            FifteenDegreesPointFilter pointFilter = new FifteenDegreesPointFilter(currentSegment.getP1().getPosition().getPoint());
            return p.getMap().createPosition(pointFilter.apply(p.getPoint()));
        }

        private boolean isConstraintFreeModeActive(MouseEvent e) {
            return !constrainedWallsEnabled || e.isControlDown();
        }

        private void complete() {
            // Discard the segment that is still being drawn
            if (wallService.getWallSegmentRepository().contains(currentSegment)) {
                // For the chain's first segment this also reverts the start point, or the split,
                // made in the same atomic operation.
                new CompositeUndoable(undoables).undo();
            }
            setShouldBlockVisualizationUpdates(false);

            enterWaitingForFirstPointState();
        }

        @Override
        void cancel() {
            complete();
        }
    }

    private WallPoint findExistingWallPointWithSpec(Position position, Specification<WallPoint> extraSpec) {
        // Returns the first point, in iteration order, that lies within the snap distance and
        // passes the extra filter; returns null when none does.
        Iterator<WallPoint> iter = wallService.getWallPointRepository().findAll(new AndSpecification<WallPoint>(createSpec(position), extraSpec));
        return iter.hasNext() ? iter.next() : null;
    }

    private Specification<WallPoint> createSpec(final Position position) {
        return new Specification<WallPoint>() {

            @Override
            public boolean matches(WallPoint t) {
                return presentationModel.areWithinDistance(t.getPosition(), position, SNAP_THRESHOLD);
            }
        };
    }

    private WallSegment findWallSegment(Position position, Specification<WallSegment> spec) {
        WallSegmentRepository wallSegmentRepository = wallService.getWallSegmentRepository();

        // The caller's filter is combined with the repository's distance test at the same
        // threshold used for point snapping.
        Specification<WallSegment> wallSegmentSpec = new AndSpecification<WallSegment>(spec, wallSegmentRepository.wallSegmentWithinDistanceSpec(position, SNAP_THRESHOLD));

        Iterator<WallSegment> segmentIter = wallSegmentRepository.findAll(wallSegmentSpec);
        return segmentIter.hasNext() ? segmentIter.next() : null;
    }

    private Position positionFrom(MouseEvent e) {
        return presentationModel.createPosition(e.getPoint());
    }

    private Command createAdapter(final List<Undoable> undoables) {
        // Copying gives the command its own snapshot of the undoables.
        final CompositeUndoable undoable = new CompositeUndoable(new ArrayList<Undoable>(undoables));

        Command object = new Command() {

            // Does nothing, because the changes already happened inside the atomic operations; the
            // command only carries undo and redo.
            @Override
            public void execute() throws CommandException {
            }

            @Override
            public void redo() {
                undoable.redo();
            }

            @Override
            public void undo() {
                // Cancels first, so any segment being drawn is removed and the tool is back in the
                // first state before the earlier changes are reverted.
                state.cancel();
                enterWaitingForFirstPointState();
                undoable.undo();
                setShouldBlockVisualizationUpdates(false);
            }

        };
        return object;
    }
}
