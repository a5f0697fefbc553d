/*
 * Draws the transient graphics shown while a rail segment is being plotted: a ghost rail between
 * two positions, split marks where the candidate segment crosses existing rails, and snap-to-rail
 * and snap-to-point markers. All of them are children of one composite root. Each update removes
 * the old element of its kind, adds a new one from the factory and then asks the graphics updater
 * to repaint. activate builds the plotter and registers a map listener that clears the root and
 * rebuilds the ghost rail and split marks from the stored positions and intersections. Snap
 * markers are not rebuilt by that listener.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActiveRailSegmentPlotter {

    private RailModel railModel;
    private RailGraphicsElementFactory graphicsElementFactory;
    private CompositeGraphicsElement activeRailRoot;
    private GraphicsElement snapToPointGraphics = null;
    private GraphicsElement snapToRailGraphics = null;
    private GraphicsElement ghostRailGraphics = null;
    /**
     * Elements currently added to the root as split marks, kept so they can be removed one by one
     * without touching other children.
     */
    private final List<GraphicsElement> splitGraphics = new ArrayList<GraphicsElement>();
    private final GraphicsUpdater graphicsUpdater;
    /**
     * Endpoints of the last ghost rail, kept so the map listener can recreate it after clearing
     * the root.
     */
    private Position ghostPosition1;
    private Position ghostPosition2;
    /**
     * Crossing points found by the last updateSplit, redrawn by every map update.
     */
    private final List<Position> intersections = new ArrayList<Position>();
    private final MapPresentationModel mapPresentationModel;

    private ActiveRailSegmentPlotter(RailModel railModel, CompositeGraphicsElement activeRailRoot,
                                     GraphicsUpdater graphicsUpdater, RailGraphicsElementFactory railGraphicsElementFactory,
                                     MapPresentationModel mapPresentationModel) {

        this.railModel = railModel;
        this.graphicsUpdater = graphicsUpdater;
        this.graphicsElementFactory = railGraphicsElementFactory;
        this.activeRailRoot = activeRailRoot;
        this.mapPresentationModel = mapPresentationModel;
    }

    public static ActiveRailSegmentPlotter activate(RailModel railModel, CompositeGraphicsElement activeRailRoot,
                                                    GraphicsUpdater graphicsUpdater, RailGraphicsElementFactory railGraphicsElementFactory,
                                                    MapPresentationModel mapPresentationModel) {

        ActiveRailSegmentPlotter plotter = new ActiveRailSegmentPlotter(railModel, activeRailRoot, graphicsUpdater, railGraphicsElementFactory,
                                                                        mapPresentationModel);
        plotter.start();
        return plotter;
    }

    /**
     * Each call registers another listener, so this is meant to run once, as activate does.
     */
    public void start() {
        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override public void stateUpdated() {
                // The root is emptied first, so the ghost and split marks are recreated from
                // stored state and the snap markers disappear until their next update.
                clearAllActiveRailGraphics();
                addGhostGraphics();
                updateIntersectionGraphics();
                graphicsUpdater.notifyGraphicsUpdated();
            }
        });
    }

    /**
     * Recomputes where the segment from the previous rail point to the position crosses the rail
     * model, then redraws only the split marks.
     */
    public void updateSplit(RailPoint previousRailPoint, Position position) {
        updateIntersections(previousRailPoint, position);
        updateIntersectionGraphics();
        graphicsUpdater.notifyGraphicsUpdated();
    }

    /**
     * Replaces the ghost element without notifying the graphics updater, so the change appears
     * with the next call that does notify.
     */
    public void updateGhostRail(Position pos1, Position pos2) {
        this.ghostPosition1 = pos1;
        this.ghostPosition2 = pos2;

        activeRailRoot.remove(ghostRailGraphics);
        ghostRailGraphics = graphicsElementFactory.createGhostRailGraphics(ghostPosition1, ghostPosition2);
        activeRailRoot.add(ghostRailGraphics);
    }

    private void clearAllActiveRailGraphics() {
        activeRailRoot.removeAll();
        graphicsUpdater.notifyGraphicsUpdated();
    }

    public void removeSnapToRailGraphics() {
        activeRailRoot.remove(snapToRailGraphics);
        graphicsUpdater.notifyGraphicsUpdated();
    }

    public void removeSnapToPointGraphics() {
        activeRailRoot.remove(snapToPointGraphics);
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void updateIntersections(RailPoint rp1, Position p2) {
        intersections.clear();
        Iterator<Position> iterator = railModel.findInterSections(rp1.getPosition(), p2);
        while (iterator.hasNext()) {
            intersections.add(iterator.next());
        }

    }

    private void addGhostGraphics() {
        if (ghostPosition1 != null && ghostPosition2 != null) {
            ghostRailGraphics = graphicsElementFactory.createGhostRailGraphics(ghostPosition1, ghostPosition2);
            activeRailRoot.add(ghostRailGraphics);
        }

    }

    /**
     * Removal must come before clearing, because the list is the only record of which root
     * children are split marks.
     */
    private void updateIntersectionGraphics() {
        removeSplitGraphics();
        splitGraphics.clear();
        addIntersectionGraphics();
    }

    private void removeSplitGraphics() {
        for (GraphicsElement element : splitGraphics) {
            activeRailRoot.remove(element);
        }

    }

    private void addIntersectionGraphics() {
        Iterator<Position> intersectionsIterator = intersections.iterator();
        while (intersectionsIterator.hasNext()) {
            splitGraphics.add(graphicsElementFactory.createSplitIndication(intersectionsIterator.next()));
        }

        for (GraphicsElement element : splitGraphics) {
            activeRailRoot.add(element);
        }

    }

    /**
     * A null snap position only hides the marker; in both cases a repaint is requested.
     */
    public void updateSnapToRailIndication(Position snapPosition) {
        removeSnapToRailGraphics();
        if (snapPosition != null) {
            addSnapToRailGraphics(snapPosition);
        }
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void addSnapToRailGraphics(Position snapPosition) {
        snapToRailGraphics = graphicsElementFactory.createSnapToRailIndication(snapPosition);
        activeRailRoot.add(snapToRailGraphics);
    }

    public void updateSnapToPointIndication(Position snapPosition) {
        removeSnapToPointGraphics();
        if (snapPosition != null) {
            addSnapToPointGraphics(snapPosition);
        }
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void addSnapToPointGraphics(Position snapPosition) {
        snapToPointGraphics = graphicsElementFactory.createSnapToPointIndication(snapPosition);
        activeRailRoot.add(snapToPointGraphics);
    }

    /**
     * State is reset along with the graphics so that a later map update does not bring back the
     * ghost rail or split marks.
     */
    public void clearActiveRail() {
        intersections.clear();
        ghostPosition1 = null;
        ghostPosition2 = null;
        clearAllActiveRailGraphics();
    }
}
