/*
 * Renders the rail model as a tree of graphics elements for the map shown in the presentation
 * model, rebuilding the whole tree on each updateGraphics call. start subscribes to the
 * presentation model, the mask and the rail model so that a change in any of them asks for a
 * repaint; until start is called, changes to them trigger nothing here. A rebuild adds visible
 * segments, then visible rail points, then visible open spaces with a problem flag from the
 * problem detector, and finally markers for the visible end of each segment whose other end lies
 * off the shown map. getGraphics hands out the same root composite every time, so a caller holding
 * it sees each rebuild in place.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.problems.OpenSpaceWarning;
import com.sellenia.sitesurvey.model.rails.problems.RailModelProblemDetector;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RailModelGraphicsMapper extends AbstractGraphicsMapper {
    private final RailModel                 railModel;
    /**
     * Created once and never replaced; updateGraphics empties and refills it, so a reference
     * obtained from getGraphics stays current.
     */
    private final CompositeGraphicsElement  rootElement;
    private final RailGraphicsElementFactory railGraphicsFactory;
    private final MapPresentationModel      mapPresentationModel;
    private final Mask                      mask;
    private final RailModelProblemDetector  railModelProblemDetector;

    public RailModelGraphicsMapper(RailModel railModel,
            RailGraphicsElementFactory graphicsElementFactory,
            MapPresentationModel mapPresentationModel,
            RailModelProblemDetector railModelProblemDetector, Mask mask) {
        this.railModel = railModel;
        this.railModelProblemDetector = railModelProblemDetector;
        this.mask = mask;
        this.rootElement = new CompositeGraphicsElement();
        this.railGraphicsFactory = graphicsElementFactory;
        this.mapPresentationModel = mapPresentationModel;
    }

    /**
     * Each listener does nothing but request a repaint; no graphics are changed inside the
     * callbacks themselves.
     */
    public void start() {
        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });

        mask.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });

        railModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });
    }

    private void addRailSegmentGraphics(RailSegment railSegment) {
        Position p1 = railSegment.getP1().getPosition();
        Position p2 = railSegment.getP2().getPosition();

        rootElement.add(railGraphicsFactory.createRailSegmentGraphicsElement(
                p1, p2));
    }

    /**
     * Linked points are drawn as link graphics that reach the polygon of their open space, and
     * unlinked ones get the plain point element. Points off the current map are skipped.
     */
    private void addRailPointGraphics(RailPoint railPoint) {
        if (!mapPresentationModel.isVisible(railPoint.getPosition())) {
            return;
        }

        if (railModel.isLinkedToOpenSpace(railPoint)) {
            OpenSpace openSpace = railModel.findLinkByRailPoint(railPoint)
                    .getOpenSpace();
            rootElement.add(railGraphicsFactory.createLinkGraphics(railPoint
                    .getPosition(), openSpace.getArea().asPolygon()));
        } else {
            rootElement.add(railGraphicsFactory
                    .createRailPointGraphicsElement(railPoint.getPosition()));
        }
    }

    /**
     * problemOpenSpaces is built once per rebuild, so each open space costs a hash membership test
     * instead of a detector call.
     */
    private void addOpenSpaceGraphics(OpenSpace openSpace,
            Set<OpenSpace> problemOpenSpaces) {
        boolean hasProblems = problemOpenSpaces.contains(openSpace);
        rootElement.add(railGraphicsFactory.createOpenSpaceGraphics(openSpace,
                hasProblems));
    }

    /**
     * Only the coordinates of the visible end are passed on, not its map.
     */
    private void addInterMapRailPointGraphics(RailPoint railPoint) {
        rootElement.add(railGraphicsFactory
                .createInterMapRailGraphics(railPoint.getPosition().getPoint()));
    }

    /**
     * Both ends must be on the shown map; a segment with one end elsewhere is handled as an
     * inter-map segment in updateGraphics.
     */
    private boolean isVisible(RailSegment railSegment) {
        Position pos1 = railSegment.getP1().getPosition();
        Position pos2 = railSegment.getP2().getPosition();
        return mapPresentationModel.isVisible(pos1)
                && mapPresentationModel.isVisible(pos2);
    }

    @Override
    public void updateGraphics() {
        // Starts from empty so elements of deleted or moved model objects do not linger.
        rootElement.removeAll();

        // A set, so a point that ends several cross-map segments gets one marker. Example: visible
        // point A with segments to B and C, both off the map, yields A once.
        Set<RailPoint> interMapRailSegmentRailPoints = new HashSet<RailPoint>();
        for (RailSegment railSegment : Elements.of(railModel.findAllRailSegments())) {
            if (isVisible(railSegment)) {
                addRailSegmentGraphics(railSegment);
            } else {
                // Only the visible end is recorded, with P1 tested first; a segment with neither
                // end visible adds nothing.
                if (mapPresentationModel.isVisible(railSegment.getP1().getPosition())) {
                    interMapRailSegmentRailPoints.add(railSegment.getP1());
                } else if (mapPresentationModel.isVisible(railSegment.getP2().getPosition())) {
                    interMapRailSegmentRailPoints.add(railSegment.getP2());
                }
            }
        }

        for (RailPoint railPoint : Elements.of(railModel.findAllRailPoints())) {
            if (mapPresentationModel.isVisible(railPoint.getPosition())) {
                addRailPointGraphics(railPoint);
            }
        }

        // Computed once before the loop rather than per open space.
        Set<OpenSpace> problemOpenSpaces = getProblematicOpenSpacesOnCurrentMap();
        for (OpenSpace openSpace : Elements.of(railModel.findAllOpenSpaces())) {
            if (mapPresentationModel.isVisible(openSpace.getArea())) {
                addOpenSpaceGraphics(openSpace, problemOpenSpaces);
            }
        }

        // Added after everything else, so these markers come last in the composite.
        for (RailPoint point : interMapRailSegmentRailPoints) {
            addInterMapRailPointGraphics(point);
        }
    }

    /**
     * Union of the open spaces named by every open-space warning for the map being shown; a space
     * named by two warnings appears once, and with no warnings the set is empty, so every space is
     * drawn without the problem flag.
     */
    private Set<OpenSpace> getProblematicOpenSpacesOnCurrentMap() {
        List<OpenSpaceWarning> openSpaceProblems = railModelProblemDetector.listOpenSpaceProblems(
                mapPresentationModel.getMap());
        Set<OpenSpace> problemOpenSpaces = new HashSet<OpenSpace>();
        for (OpenSpaceWarning warning : openSpaceProblems) {
            problemOpenSpaces.addAll(warning.getOpenSpaces());
        }
        return problemOpenSpaces;
    }

    @Override
    public GraphicsElement getGraphics() {
        return rootElement;
    }
}
