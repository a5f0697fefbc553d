/*
 * Turns door candidates into closed-door edges for each wall. setup must run before detectWalls,
 * because it stores the output layer manager and the angle tolerance and derives the pixel
 * matching distance. For each candidate junction of a wall, detectWalls uses findCandidates to
 * find wall segments that nearly coincide with either junction edge. When exactly one side
 * matches, closeDoor builds the door edge from the other side, and every matched segment is then
 * removed from the wall. Each wall's doors become one output layer, and the counts, including
 * fixedDoorAngles that closeDoor increments, go to componentMetrics.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.geometry2d.util.VectorUtils2D;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Select and close doors based on door candidates.
 */
public class DoorFactory extends AbstractComponentTask implements WallDetectionTask {

    /**
     * Receives one "doors-<wall name>" layer for each wall that yields at least one door. It is
     * only set by setup, so detectWalls relies on setup having run first.
     */
    private EdgeLayerManager output;
    /** Statistics: How many angles need to be corrected to close the door */
    private Counter fixedDoorAngles = new Counter();

    /**
     * Tolerance, in degrees, around a right angle between the matched fragment and the other
     * junction edge; within it closeDoor rebuilds the door edge perpendicular to the fragment.
     */
    private double maxAngleDegrees;

    /**
     * Maximum distance passed to isAlmostSameUndirectedEdge when findCandidates matches junction
     * edges against wall segments.
     */
    private double doorMatchingDistancePix;

    public DoorFactory(ComponentGroup componentGroup) {
        super(componentGroup);
    }

    /**
     * The meter matching distance is converted to pixels with Percentages.multiply and the scale,
     * and the inputs and the derived value are recorded as metrics under getName().
     */
    @Override
    public void setup(EdgeLayerManager output, double scalePixelsPerMeter, double maxAngleDegrees, double openEdgeMatchingDistanceM) {
        this.output = output;
        this.maxAngleDegrees = maxAngleDegrees;
        this.doorMatchingDistancePix = Percentages.multiply(openEdgeMatchingDistanceM, scalePixelsPerMeter);
        componentMetrics.addCounter(getName(), "scalePixelsPerMeter", scalePixelsPerMeter);
        componentMetrics.addCounter(getName(), "maxAngleDegreesToOpenDoorToFix", maxAngleDegrees);
        componentMetrics.addCounter(getName(), "doorOpenEdgeMatchingDistanceM", openEdgeMatchingDistanceM );
        componentMetrics.addCounter(getName(), "doorEdgeMatchingDistancePix", doorMatchingDistancePix);
    }

    /**
     * Sums the sizes of all candidate lists across all walls; an empty map gives 0. The total is
     * the denominator for progress and is also reported as a metric.
     */
    private int countCandidates(Map<DetectedWall, List<EdgeJunction>> wallDoorCandidates) {
        Counter counter = new Counter();
        for (List<EdgeJunction> value : wallDoorCandidates.values()) {
            counter.update(value.size());
        }
        return counter.getValue();
    }

    /**
     * Fixed reference direction for measuring edge angles in closeDoor.
     */
    private static final Point2D xAxis = new Point2D(1.0, 0.0);

    @Override
    public void detectWalls(Map<DetectedWall, List<EdgeJunction>>  wallDoorCandidates) throws TaskCanceledException {
        long start = System.currentTimeMillis();
        int numberOfCandidates = countCandidates(wallDoorCandidates);
        Counter currentCandidate = new Counter();
        Counter totalNumberOfDoors = new Counter();
        for (Map.Entry<DetectedWall, List<EdgeJunction>> entry : wallDoorCandidates.entrySet()) {
            DetectedWall wall = entry.getKey();
            List<EdgeJunction> candidates = entry.getValue();
            List<UndirectionalEdge2D> doors = new ArrayList<>();
            for (EdgeJunction door : candidates) {
                // Both junction edges are matched against the wall's current segment list. That
                // list shrinks as earlier candidates remove their matches, so a segment is
                // consumed by at most one candidate.
                List<LayeredEdge2D> closedDoorsLeft = findCandidates(wall.getSegments(), door.getEdge1(), doorMatchingDistancePix);
                List<LayeredEdge2D> closedDoorsRight = findCandidates(wall.getSegments(), door.getEdge2(), doorMatchingDistancePix);
                // A door is made only when exactly one side matches; the nearest match (index 0
                // after sorting) becomes the fragment and the opposite junction edge is the
                // initial edge. If both sides match or neither does, no door is made.
                if (closedDoorsLeft.size() > 0 && closedDoorsRight.size() == 0) {
                    Edge2D closedDoor = closedDoorsLeft.get(0);
                    doors.add(closeDoor(door.getEdge2(), closedDoor, door.getPoint(), door.getDistance()));
                    totalNumberOfDoors.update(1);
                } else if (closedDoorsRight.size() > 0 && closedDoorsLeft.size() == 0) {
                    Edge2D closedDoor = closedDoorsRight.get(0);
                    doors.add(closeDoor(door.getEdge1(), closedDoor, door.getPoint(), door.getDistance()));
                    totalNumberOfDoors.update(1);
                }
                // Matched segments are removed whether or not a door was created, including the
                // case where both sides matched.
                wall.removeSegments(closedDoorsLeft);
                wall.removeSegments(closedDoorsRight);
                currentCandidate.update(1);
                // Progress counts candidates across the whole map rather than per wall, so it runs
                // from 1 to numberOfCandidates.
                super.reportProgress(currentCandidate.getValue(), numberOfCandidates);
            }
            if (!doors.isEmpty()) {
                // The debug output writes each door twice, to a per-wall file and to the shared
                // "doors-all" file; both file names go through makeValidFilename.
                if (printStreamPool != null) {
                    PrintStream out = printStreamPool.getOutput(TextUtil.makeValidFilename("doors-" + wall.getName()));
                    PrintStream all = printStreamPool.getOutput(TextUtil.makeValidFilename("doors-all"));
                    for (UndirectionalEdge2D undirectionalEdge2D : doors) {
                        undirectionalEdge2D.printXY(out);
                        undirectionalEdge2D.printXY(all);
                    }

                }
                this.output.addUndirectionalLayer("doors-" + wall.getName(), wall.getId(), WallOrigin.GENERATED_DOOR, doors, wall.getWallType());
            }
        }
        // Elapsed time is measured in seconds. If it is 0.0, the logged rate is Infinity, or NaN
        // when there were no candidates.
        double elapsed = (System.currentTimeMillis() - start)/1000.0;
        WallDetectorLogger.getDebugLogger().debug("Door processing took " + elapsed + "s " + numberOfCandidates / elapsed + " doors/s");
        componentMetrics.addCounter(getName(), "totalNumberOfDoorCandidates", numberOfCandidates);
        componentMetrics.addCounter(getName(), "totalNumberOfDoors", totalNumberOfDoors.getValue());
        componentMetrics.addCounter(getName(), "fixedDoorAngles", fixedDoorAngles.getValue());
    }

    /**
     * Compares the angles of fragment and initial against the x axis. Example with maxAngleDegrees
     * 10: a delta of 85 gives abs(85 - 90) = 5, so the door is rebuilt; a delta of 70 gives 20, so
     * a copy of initial is returned unchanged.
     */
    private UndirectionalEdge2D closeDoor(Edge2D initial, Edge2D fragment, Point2D doorCenter, double doorLength) {
        if (printStreamPool !=  null) {
            initial.printXY(printStreamPool.getOutput("initial-closed-door-edge"));
            fragment.printXY(printStreamPool.getOutput("matched-open-door-edge"));
        }
        // Now close the door by finding closest points
        double openDoorAngleDegrees  = Math.toDegrees(fragment.getVector().getAngle(xAxis));
        double originalAngleDegrees = Math.toDegrees(initial.getVector().getAngle(xAxis));
        double angleDeltaDegrees = AngleMath.getAngleDeltaDegrees(openDoorAngleDegrees, originalAngleDegrees, 180.0);
        if (Math.abs(angleDeltaDegrees - 90.0) <= maxAngleDegrees) {
            fixedDoorAngles.update(1);
            // The door is built perpendicular to the matched fragment and given the candidate's
            // length, so both possible swing directions start at doorCenter.
            Point2D doorVector = VectorUtils2D.rotate90Degrees(fragment.getVector()).setLengthTo(doorLength);
            UndirectionalEdge2D v1 = new UndirectionalEdge2D(doorCenter, doorCenter.addMe(doorVector));
            // v2 is the mirror of v1 through doorCenter; only one of the two can lie on the
            // initial edge's side.
            UndirectionalEdge2D v2 = new UndirectionalEdge2D(doorCenter, doorCenter.addMe(doorVector.multiplyMe(-1.0)));
            MinScoreSelector selector = new MinScoreSelector();
            // Each option is scored by how far its far end lies from the initial edge;
            // MinScoreSelector keeps the lower score, so the choice is the option nearer the
            // original closed-door edge.
            selector.update(v1, initial.distance(v1.getEndFartherTo(doorCenter)));
            selector.update(v2, initial.distance(v2.getEndFartherTo(doorCenter)));
            UndirectionalEdge2D edge2D = (UndirectionalEdge2D)selector.get();
            if (printStreamPool !=  null) {
                edge2D.printXY(printStreamPool.getOutput("output-closed-door-edge-fixed"));
            }
            return edge2D;
        } else {
            if (printStreamPool !=  null) {
                initial.printXY(printStreamPool.getOutput("output-closed-door-edge"));
            }
            return new UndirectionalEdge2D(initial);
        }
    }

    /**
     * Linear scan over all segments. The result is a new list, which lets detectWalls pass it to
     * removeSegments without modifying the list it scanned.
     */
    private List<LayeredEdge2D> findCandidates(List<LayeredEdge2D> candidateEdges, Edge2D lookFor, double doorEdgeMatchingMaxDistanceInPixels) {
        List<LayeredEdge2D> candidates = new ArrayList<>();
        for (LayeredEdge2D edge2D : candidateEdges) {
            if (edge2D.isAlmostSameUndirectedEdge(lookFor, doorEdgeMatchingMaxDistanceInPixels)) {
                candidates.add(edge2D);
            }
        }
        // Sorting is skipped for zero or one match. Otherwise matches are ordered by how close
        // each midpoint is to the looked-for edge's midpoint, so index 0 is the nearest.
        if (candidates.size() > 1) {
            final Point2D middle = lookFor.getMiddle();
            Collections.sort(candidates, new DistanceComparator(this, middle));
        }
        return candidates;
    }

    /**
     * The returned name is the key under which every metric and progress report of this task is
     * recorded.
     */
    @Override
    public String getName() {
        return "DoorFactory";
    }

    @Override
    public String getDescription() {
        return "Select and close doors based on door candidates";
    }

}
