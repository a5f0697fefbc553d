/*
 * Adds a rail segment between two points, splitting it wherever it passes existing rail points or
 * crosses existing segments on the same map. Operations are gathered for both cases and sorted by
 * distance from the first point. Their commands then run so that each resulting point lands in a
 * collector. The collected points, framed by the two given points, are then handed to pairwise
 * segment creation, skipping pairs the model already contains. The whole job is one command; its
 * undo reverses the segment phase before the point phase.
 */
package com.sellenia.sitesurvey.model.rails.segmentpolicy;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.functors.PairClosure;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.command.CompositeCommand;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RailSegmentPolicy {

    private final RailModel model;

    public RailSegmentPolicy(RailModel railModel) {
        this.model = railModel;
    }

    /**
     * Runs the command once without keeping it for undo, and wraps any CommandException in a
     * RuntimeException.
     */
    public void addRailSegmentWithSplitTest(RailPoint railPoint1, RailPoint railPoint2) {
        try {
            createComand(railPoint1, railPoint2).execute();
        } catch (CommandException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both phases are built inside execute rather than here, so the operations reflect the model
     * as it stands at execution time. redo and undo replay the stored composites, so they need a
     * prior execute.
     */
    public Command createComand(final RailPoint railPoint1, final RailPoint railPoint2) {
        return new Command() {
            
            private CompositeCommand part2;
            private CompositeCommand part1;

            @Override
            public void execute() throws CommandException {
                // A fresh collector for each execute receives the split and reused points in the
                // sorted order of the operations.
                RailPointCollector collector = new RailPointCollector();
                part1 = new CompositeCommand(createRailPointCommands(collector, railPoint1, railPoint2));
                part1.execute();
            
                List<RailPoint> railPoints = new LinkedList<>();
                // The list runs from railPoint1 through the collected points to railPoint2. When
                // both positions are equal, the list stays empty, matching the empty point phase.
                if(!railPoint1.getPosition().equals(railPoint2.getPosition())) {
                    railPoints.add(railPoint1);
                    railPoints.addAll(collector.allRailPoints());
                    railPoints.add(railPoint2);
                }
                part2 = new CompositeCommand(createRailSegmentCommands(railPoints));
                part2.execute();
            }

            @Override
            public void redo() {
                part1.redo();
                part2.redo();
            }

            // Reverse order: the segments added by part2 are removed before part1 restores the
            // split segments and points.
            @Override
            public void undo() {
                part2.undo();
                part1.undo();
            }
            
        };
    }

    private List<Command> createRailPointCommands(RailPointCollector collector, RailPoint railPoint1, RailPoint railPoint2) {
        // Equal positions produce no operations.
        if(railPoint1.getPosition().equals(railPoint2.getPosition())) {
            return Collections.emptyList();
        }

        List<Command> commands = new LinkedList<>();
        for (RailSegmentOperation operation : railSegmentOperationsFor(railPoint1.getPosition(), railPoint2.getPosition())) {
            commands.add(operation.createCommand(model, collector));
        }
        return commands;
    }

    private List<Command> createRailSegmentCommands(List<RailPoint> railPoints) {
        final List<Command> commands = new LinkedList<>();
        CollectionUtils.forEachPairIn(railPoints, new PairClosure<RailPoint>() {
            @Override
            public void execute(RailPoint p1, RailPoint p2) {
                // A pair the model already contains, as reported by containsRailSegment, gets no
                // command.
                if(model.containsRailSegment(p1, p2)) {
                    return;
                }
                commands.add(new SimpleAddRailSegmentCommand(model, p1, p2));
            }
        });
        return commands;
    }

    /**
     * Positions on different maps give an empty list, so the new segment is not split. For
     * example, from (0,0) to (10,0), a crossing at (2,0) is sorted before an existing point at
     * (4,0).
     */
    public List<RailSegmentOperation> railSegmentOperationsFor(Position p1, Position p2) {
        if(!p1.hasSameMap(p2)) {
            return Collections.emptyList();
        }
        
        LineSegment lineSegment = new LineSegment(p1.getPoint(), p2.getPoint());
        List<RailSegmentOperation> operations = new LinkedList<RailSegmentOperation>();
        Map map = p1.getMap();
        appendExistingRailPointOperations(operations, map, lineSegment);
        appendIntersectionRailPointOperations(operations, map, lineSegment);
        
        sortByDistanceToPosition(operations, p1);
        
        return operations;
    }

    /**
     * Segments not wholly on the map are skipped. intersection returns null for hits at any end
     * point, so only proper crossings cause a split.
     */
    private void appendIntersectionRailPointOperations(List<RailSegmentOperation> operations, Map map, LineSegment lineSegment) {
        Iterator<RailSegment> iter = model.findAllRailSegments();
        while (iter.hasNext()) {
            RailSegment segment = iter.next();
            if(segment.isOnMap(map)) {
                Point<Double> intersectionPoint = segment.intersection(lineSegment);
                if(intersectionPoint != null) {
                    operations.add(new SplitRailSegmentOperation(segment, map.createPosition(intersectionPoint)));
                }
            }
        }
    }

    /**
     * Compares with Double.compareTo. Collections.sort is stable, so operations at equal distance
     * keep their order: existing points before intersections.
     */
    private void sortByDistanceToPosition(List<RailSegmentOperation> operations, final Position position) {
        Collections.sort(operations, new Comparator<RailSegmentOperation>() {
            @Override
            public int compare(RailSegmentOperation operation1, RailSegmentOperation operation2) {
                Double distance1 = operation1.distanceTo(position);
                Double distance2 = operation2.distanceTo(position);
                return distance1.compareTo(distance2);
            }
        });
    }

    /**
     * Points the model reports on the line, excluding the line's own end points, are reused rather
     * than duplicated.
     */
    private void appendExistingRailPointOperations(List<RailSegmentOperation> operations, Map map, LineSegment lineSegment) {
        List<RailPoint> existingRailPoints = model.findRailPointsOnSegmentExcludingEndPoints(map, lineSegment);
        for (RailPoint railPoint : existingRailPoints) {
            operations.add(new UseExistingRailPointOperation(railPoint));
        }
    }

}
