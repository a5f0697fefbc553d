/*
 * Simplifies cycles by fusing neighbouring edges that point the same way and carry equal ids,
 * holding each cycle as a ring of edges linked through a next map and a previous map. filterCycles
 * runs cleanCycle on every input, keeps every non-null result and records point totals and counts
 * in the component metrics. A rebuilt cycle takes its id from the counter given to setCounter, so
 * that must be called before filtering; when cleaning breaks, the input cycle is kept unchanged.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphCycleCleanerImpl extends AbstractComponentTask implements GraphCycleCleaner {

    /**
     * Shared id source for rebuilt cycles; in this class it is advanced only when a new cycle is
     * actually created.
     */
    private Counter cycleCounter;

    public GraphCycleCleanerImpl(ComponentGroup componentGroup) {
        super(componentGroup);
    }

    @Override
    public void setCounter(Counter cycleCounter) {
        this.cycleCounter = cycleCounter;
    }

    @Override
    public List<GraphCycle> filterCycles(List<GraphCycle> cycles) throws TaskCanceledException {

        Counter totalInitialPoints = new Counter();
        Counter totalCleanedPoints = new Counter();
        Counter cleanedCycles = new Counter();
        Counter failedCleaningCycles = new Counter();

        double total = cycles.size();
        double done = 0;
        List<GraphCycle> result = new ArrayList<>();
        for (GraphCycle c : cycles) {
            // Initial and cleaned counts both subtract one from getPointsComplete the same way, so
            // the two totals compare directly.
            int initialPoints = c.getPolygon().getPointsComplete().size() - 1;
            GraphCycle cleaned = cleanCycle(c);
            if (cleaned != null) {
                result.add(cleaned);
                int cleanedPoints = cleaned.getPolygon().getPointsComplete().size() - 1;
                totalInitialPoints.update(initialPoints);
                totalCleanedPoints.update(cleanedPoints);
                cleanedCycles.update(1);
            } else {
                // Counts only dropped cycles; a cleaning that falls back to the input cycle is
                // counted as cleaned above.
                failedCleaningCycles.update(1);
            }
            // done++ passes the old value, so progress runs from 0/total up to (total-1)/total.
            super.reportProgress(done++, total);
        }
        componentMetrics.addCounter(getName(), "total-points-initial", totalInitialPoints.getValue());
        componentMetrics.addCounter(getName(), "total-points-cleaned", totalCleanedPoints.getValue());
        componentMetrics.addCounter(getName(), "cleaned-cycles", cleanedCycles.getValue());
        componentMetrics.addCounter(getName(), "failed-cleaning-cycles", failedCleaningCycles.getValue());
        return result;
    }

    final Point2D xAxis = new Point2D(1, 0);

    /**
     * Cleans the graph cycle by merging consecutive edges that have the same direction and the same ids into one edge.
     * Returns the original cycle if nothing was merged or the cleaning failed, and null if the cycle has no valid area
     * or no edges are left.
     */
    private GraphCycle cleanCycle(GraphCycle c) {

        // A cycle with NaN area is dropped from the result.
        if (Double.isNaN(c.getArea2())) {
            return null;
        }

        // <Edge, Next Edge>
        Map<GraphEdge3, GraphEdge3> nextEdgeInCycleMap = new HashMap<>();

        // <Edge, Previous Edge>
        Map<GraphEdge3, GraphEdge3> prevEdgeInCycleMap = new HashMap<>();

        List<GraphEdge3> original = c.getEdges();
        // Later bounds the rebuild walk so a broken ring cannot loop forever.
        int originalPoints = c.getPoints().size();
        // Links the edges into a ring: with edges e0, e1, e2, the next of e2 is e0 and the
        // previous of e0 is e2; a single edge is its own next and previous.
        for (int index = 0; index < original.size(); index++) {
            GraphEdge3 currentEdge = original.get(index);
            int nextIndex = index < original.size() - 1 ? index + 1 : 0;
            int prevIndex = index > 0 ? index - 1 : original.size() - 1;
            GraphEdge3 nextEdge = original.get(nextIndex);
            GraphEdge3 prevEdge = original.get(prevIndex);
            nextEdgeInCycleMap.put(currentEdge, nextEdge);
            prevEdgeInCycleMap.put(currentEdge, prevEdge);
        }
        boolean cleaned = false;
        // Worklist of edges to test; the merged edge itself is never queued, but its two
        // neighbours are, so they get compared with it in turn.
        Set<GraphEdge3> unhandledEdges = new HashSet<>(nextEdgeInCycleMap.keySet());
        while (!unhandledEdges.isEmpty()) {
            GraphEdge3 currentEdge = unhandledEdges.iterator().next();
            unhandledEdges.remove(currentEdge);
            GraphEdge3 previousEdge = prevEdgeInCycleMap.get(currentEdge);
            GraphEdge3 nextEdge = nextEdgeInCycleMap.get(currentEdge);
            // After merges a queued edge can have been removed from the maps, as happens when a
            // two-edge ring merges and both old edges are requeued; a missing link gives up and
            // returns the input cycle.
            if (currentEdge == null || previousEdge == null || nextEdge == null) {
                WallDetectorLogger.getDebugLogger().warn("Cleaning graph cycle failed. currentEdge:" + currentEdge + " previousEdge:" + previousEdge + " nextEdge:" + nextEdge + " original cycle:" + Arrays.toString(c.getPoints().toArray()));
                componentMetrics.addWarning(getName(), "graphCycleCleaningFailed");
                return c;
            }
            // The backward pair is tried first; at most one merge happens per step.
            if (isSameDirection(previousEdge, currentEdge)) {
                // previousEdge and currentEdge are replaced by one merged edge
                GraphEdge3 newEdge = new GraphEdge3(previousEdge.getStart(), currentEdge.getEnd(), previousEdge, currentEdge);
                GraphEdge3 prevPrevEdge = prevEdgeInCycleMap.get(previousEdge);

                // Relinks the ring as prevPrevEdge, newEdge, nextEdge and removes both old edges,
                // so the ring loses one edge: A, B, C, D with B and C merged becomes A, BC, D.
                prevEdgeInCycleMap.put(nextEdge, newEdge);
                nextEdgeInCycleMap.put(prevPrevEdge, newEdge);
                prevEdgeInCycleMap.put(newEdge, prevPrevEdge);
                nextEdgeInCycleMap.put(newEdge, nextEdge);
                nextEdgeInCycleMap.remove(currentEdge);
                nextEdgeInCycleMap.remove(previousEdge);
                prevEdgeInCycleMap.remove(currentEdge);
                prevEdgeInCycleMap.remove(previousEdge);

                // The absorbed edge must not be processed again, and its outer neighbours are
                // requeued since they now border the merged edge.
                unhandledEdges.remove(previousEdge);
                unhandledEdges.add(prevPrevEdge);
                unhandledEdges.add(nextEdge);
                cleaned = true;
            } else if (isSameDirection(currentEdge, nextEdge)) {
                // currentEdge and nextEdge are replaced by one merged edge
                GraphEdge3 newEdge = new GraphEdge3(currentEdge.getStart(), nextEdge.getEnd(), currentEdge, nextEdge);
                GraphEdge3 nextNextEdge = nextEdgeInCycleMap.get(nextEdge);

                // Mirror of the branch above: the ring becomes previousEdge, newEdge,
                // nextNextEdge.
                prevEdgeInCycleMap.put(nextNextEdge, newEdge);
                nextEdgeInCycleMap.put(previousEdge, newEdge);
                prevEdgeInCycleMap.put(newEdge, previousEdge);
                nextEdgeInCycleMap.put(newEdge, nextNextEdge);
                nextEdgeInCycleMap.remove(currentEdge);
                nextEdgeInCycleMap.remove(nextEdge);
                prevEdgeInCycleMap.remove(currentEdge);
                prevEdgeInCycleMap.remove(nextEdge);

                unhandledEdges.remove(nextEdge);
                unhandledEdges.add(nextNextEdge);
                unhandledEdges.add(previousEdge);
                cleaned = true;
            }
        }
        // Nothing merged, so the input cycle is kept with its existing id.
        if (!cleaned) {
            return c;
        }
        // An empty map leaves no edge to rebuild from, so the cycle is dropped.
        if (prevEdgeInCycleMap.isEmpty() || nextEdgeInCycleMap.isEmpty()) {
            return null;
        }
        // Starts from whichever edge the hash map yields first, so the rebuilt points may begin at
        // a different vertex than the input.
        GraphEdge3 firstEdge = nextEdgeInCycleMap.keySet().iterator().next();
        GraphEdge3 nextEdge = firstEdge;
        List<IDPoint> newPoints = new ArrayList<>();
        List<Set<LayeredEdge2D>> newLayers = new ArrayList<>();
        newPoints.add(firstEdge.getStart());
        newLayers.add(firstEdge.getLayers());
        // Each step adds the start point and layers of one edge, so newPoints and newLayers stay
        // index-aligned, one entry per remaining edge.
        do {
            nextEdge = nextEdgeInCycleMap.get(nextEdge);
            // A broken next link: both maps are dumped to the debug log and the input cycle is
            // kept.
            if (nextEdge == null) {
                componentMetrics.addWarning(getName(), "graphCycleCleaningFailed");
                StringBuilder sb = new StringBuilder();
                sb.append("nextAssocInCycleMap:");
                for (Map.Entry<GraphEdge3, GraphEdge3> e : nextEdgeInCycleMap.entrySet()) {
                    sb.append(e.getKey() + "->" + e.getValue() + ",");
                }
                sb.append(" prevAssocInCycleMap:");
                for (Map.Entry<GraphEdge3, GraphEdge3> e : prevEdgeInCycleMap.entrySet()) {
                    sb.append(e.getKey() + "->" + e.getValue() + ",");
                }
                WallDetectorLogger.getDebugLogger().warn("Cleaning graph cycle failed. original cycle:" + Arrays.toString(c.getPoints().toArray()) + " cleaned:" + Arrays.asList(newPoints.toArray()) + " " + sb.toString());
                return c;
            }
            // Back at the first edge, the ring is closed and the collected points become a new
            // cycle.
            if (nextEdge.equals(firstEdge)) {
                try {
                    GraphCycle result = new GraphCycle(cycleCounter.getValue(), newPoints, newLayers);
                    cycleCounter.update(1);
                    return result;
                } catch (IllegalArgumentException ex) {
                    WallDetectorLogger.getDebugLogger().warn("Cleaning graph cycle failed. reason:" + ex.getMessage());
                    componentMetrics.addWarning(getName(), "graphCycleCleaningFailed");
                    return c;
                }
            }
            newPoints.add(nextEdge.getStart());
            newLayers.add(nextEdge.getLayers());
        } while (newPoints.size() <= originalPoints);
        WallDetectorLogger.getDebugLogger().warn("Cleaning graph cycle failed. original cycle:" + Arrays.toString(c.getPoints().toArray()) + " cleaned:" + Arrays.asList(newPoints.toArray()));
        componentMetrics.addWarning(getName(), "graphCycleCleaningFailed");
        return c;
    }

    /**
     * Edges match when their vector angles from the x axis, in degrees and checked against a 360
     * range by AngleMath, differ by under 0.000001 degrees and their getIds values are equal.
     */
    private boolean isSameDirection(GraphEdge3 e1, GraphEdge3 e2) {
        // For duplicates, the directions must be determined by the orientation of the vector and not by the points order.
        double e1x = xAxis.getSignedAngle(e1.getVector());
        double e2x = xAxis.getSignedAngle(e2.getVector());
        double angleDelta = AngleMath.getAngleDeltaDegrees(AngleMath.checkAngleDegrees(Math.toDegrees(e1x), 360), AngleMath.checkAngleDegrees(Math.toDegrees(e2x), 360), 360);
        final double anglePrecision = 0.000001;  // Arbitrarily small number for duplicates.
        boolean sameOrientation = angleDelta < anglePrecision;
        return sameOrientation && e1.getIds().equals(e2.getIds());
    }

    @Override
    public String getName() {
        return "GraphCycleCleaner";
    }

    @Override
    public String getDescription() {
        return "Cleaning graph cycles";
    }

}
