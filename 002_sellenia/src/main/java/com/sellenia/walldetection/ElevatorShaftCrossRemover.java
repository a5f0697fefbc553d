/*
 * Finds and removes the cross edges of elevator shafts in enabled wall layers. For each layer
 * marked as an elevator shaft, it keeps edges inside a length window and tests every ordered pair
 * for a single intersection point. It then classifies each intersection, and each edge from its
 * intersection counts. A second pass marks PossibleCross edges whose neighbours confirm the
 * pattern, and those edges are removed from the layer and counted in the metrics. configure must
 * run before resetProgress, since every later step reads the layer manager and thresholds it
 * stores.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElevatorShaftCrossRemover extends AbstractComponentTask implements
        LineDetector {

    private EdgeLayerManager        layers;
    private int                     hugeLayerEdgeCountLimit;
    private double                  allowed90degreeAngleDelta;
    private double                  allowed45degreeAngleDelta;
    /**
     * Edge length bounds in pixels, set by configure and applied by filterEdgesByLength.
     */
    private double                  minEdgePixels;
    private double                  maxEdgePixels;

    public ElevatorShaftCrossRemover(ComponentGroup group) {
        super(group);
    }

    @Override
    public void configure(EdgeLayerManager layers, double scalePixelsPerMeter,
            int hugeLayerEdgeCountLimit, double allowed90degreeAngleDelta,
            double allowed45degreeAngleDelta, double minElevatorShaftSizeM,
            double maxElevatorShaftSizeM) {
        this.layers = layers;
        this.hugeLayerEdgeCountLimit = hugeLayerEdgeCountLimit;
        this.allowed90degreeAngleDelta = allowed90degreeAngleDelta;
        this.allowed45degreeAngleDelta = allowed45degreeAngleDelta;
        minEdgePixels = Percentages.multiply(minElevatorShaftSizeM,
                                             scalePixelsPerMeter);
        // The upper bound is sqrt(2) times the maximum shaft size, the diagonal of a square with
        // that side, so a diagonal across the largest allowed shaft still passes. For example, a
        // size of 3 gives about 4.24 before conversion to pixels.
        maxEdgePixels = Percentages.multiply(Math.sqrt(2.0) * maxElevatorShaftSizeM,
                                             scalePixelsPerMeter);
        componentMetrics.addCounter(getName(), "scalePixelsPerMeter",
                                    scalePixelsPerMeter);
        componentMetrics.addCounter(getName(), "hugeLayerEdgeCountLimit",
                                    hugeLayerEdgeCountLimit);
        componentMetrics.addCounter(getName(), "allowed90degreeAngleDelta",
                                    allowed90degreeAngleDelta);
        componentMetrics.addCounter(getName(), "allowed45degreeAngleDelta",
                                    allowed45degreeAngleDelta);
        componentMetrics.addCounter(getName(), "minElevatorShaftSizeM",
                                    minElevatorShaftSizeM);
        componentMetrics.addCounter(getName(), "maxElevatorShaftSizeM",
                                    maxElevatorShaftSizeM);
        componentMetrics.addCounter(getName(), "maxEdgePixels", maxEdgePixels);
        componentMetrics.addCounter(getName(), "minEdgePixels", minEdgePixels);
    }

    @Override
    public void resetProgress() throws TaskCanceledException {
        // Runs the whole detection and removal. Only layers reporting isElevatorShaft are
        // processed; the others are left untouched.
        for (DetectedWall wall : layers.getEnabledLayers()) {
            if (wall.isElevatorShaft()) {
                removeElevatorShaftCrossEdges(wall);
            }
        }
    }

    private void removeElevatorShaftCrossEdges(DetectedWall wall)
            throws TaskCanceledException {

        List<LayeredEdge2D> edges = wall.getSegments();
        // The pairwise intersection pass is quadratic in the edge count. Layers above
        // hugeLayerEdgeCountLimit are therefore skipped entirely with an info message, and nothing
        // is removed from them.
        if (edges.size() > hugeLayerEdgeCountLimit) {
            WallDetectorLogger.getDebugLogger().info("Could not process elevator shafts because layer:" + wall + " has too many edges");
            return;
        }

        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("Finding elevator shafts for layer:" + wall.getName() + " we have " + edges.size() + " edges");
        }
        componentMetrics.addCounter(getName(), "input-edges", edges.size());
        List<LayeredEdge2D> filteredEdges = filterEdgesByLength(edges);

        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("After filtering we have " + filteredEdges.size() + " edges");
        }

        // When a print stream pool is set, the filtered edges are dumped with their index. The
        // per-type classified edges and the removed edges below are dumped the same way.
        if (printStreamPool != null) {
            PrintStream printStream = printStreamPool.getOutput("input-after-filtering-"
                    + wall.getName());
            int index = 0;
            for (LayeredEdge2D layeredEdge2D : filteredEdges) {
                layeredEdge2D.printXY(printStream, index++);
            }
        }

        LayeredEdge2D[] edgep = filteredEdges.toArray(new LayeredEdge2D[filteredEdges.size()]);

        // Progress counts two steps per edge, one in the classification pass and one in the
        // cross-edge pass, so step runs from 0 to 2n-1.
        final int progressTotal = edgep.length * 2;
        int step = 0;
        List<LayeredEdge2D> removeList = new ArrayList<LayeredEdge2D>();

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Start classifying intersections");
        }

        // Every filtered edge gets an entry here before its own intersections are added. All
        // entries exist by the time isCrossEdge looks up neighbours.
        Map<LayeredEdge2D, EdgeClassification> intersectionMap = new HashMap<LayeredEdge2D, EdgeClassification>();
        Map<EdgeType, Counter> classifierCounters = new HashMap<EdgeType, Counter>();
        // Pre-filling a counter for each EdgeType lets the update below and the metrics loop call
        // get without a null check.
        for (EdgeType edgeType : EdgeType.values()) {
            classifierCounters.put(edgeType, new Counter());
        }

        for (int i = 0; i < edgep.length; i++) {
            LayeredEdge2D edge = edgep[i];
            EdgeClassification classification = new EdgeClassification(edge);
            intersectionMap.put(edge, classification);
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("edge:" + edge);
            }
            // Each unordered pair is tested twice, once from each side. That way both edges record
            // the intersection in their own classification and classify it relative to themselves.
            for (int j = 0; j < edgep.length; j++) {
                if (i == j) {
                    continue;
                }
                LayeredEdge2D otherEdge = edgep[j];
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("otherEdge:" + otherEdge);
                }
                Point2D intersectionPoint = intersectionPoint(edge, otherEdge);
                if (intersectionPoint != null) {
                    addIntersection(intersectionMap, edge, otherEdge, intersectionPoint);
                }
            }
            // An edge is classified right after its own intersections are gathered. This works
            // because classify reads the other edge's vector but not its classification.
            EdgeType edgeClassification = classifyEdge(edge, classification);
            classifierCounters.get(edgeClassification).update(1);
            if (printStreamPool != null) {
                classification.printTypeCounts(printStreamPool.getOutput("classified-edge-"
                        + edgeClassification.name()));
            }

            super.reportProgress(step++, progressTotal);
        }

        for (EdgeType edgeType : EdgeType.values()) {
            componentMetrics.addCounter(getName(), "edge-type-"
                    + edgeType.name() + "-counter",
                                        classifierCounters.get(edgeType).getValue());
        }

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Classifying intersections done");
            WallDetectorLogger.getDebugLogger().trace("Start classifying edges");
        }

        // This pass must wait until every edge has a type, because isCrossEdge reads the types of
        // neighbouring edges.
        for (int i = 0; i < edgep.length; i++) {
            LayeredEdge2D edge = edgep[i];
            if (isCrossEdge(edge, intersectionMap)) {
                removeList.add(edge);
            }
            super.reportProgress(step++, progressTotal);
        }

        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("Removing " + removeList.size() + " edges classified as elevator sharf cross edges");
        }
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("removeList:" + Arrays.toString(removeList.toArray()));
        }

        // Removal happens only after both passes, so removing edges never changes the neighbour
        // data used while classifying.
        if (!removeList.isEmpty()) {
            wall.removeSegments(removeList);
            if (printStreamPool != null) {
                PrintStream printStream = printStreamPool.getOutput("output-removed-"
                        + wall.getName());
                int index = 0;
                for (LayeredEdge2D layeredEdge2D : removeList) {
                    layeredEdge2D.printXY(printStream, index++);
                }
            }
        }
        componentMetrics.addCounter(getName(), "removed-cross-edges",
                                    removeList.size());
        // NOTE: one elevator shaft will produce two cross edges
        componentMetrics.addCounter(getName(), "detected-elevators",
                                    removeList.size() / 2);
    }

    /**
     * Edge2D.edgeIntersection fills up to two points and returns how many it found. Only a count
     * of exactly one yields a point; any other count returns null, and the pair adds no
     * intersection.
     */
    private Point2D intersectionPoint(Edge2D ls1, Edge2D ls2) {
        Point2D points[] = new Point2D[2];
        int intersectionCount = Edge2D.edgeIntersection(ls1, ls2, points);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("intersectionCount:" + intersectionCount + " minDistance:" + ls1.getMinimumDistance(ls2));
        }
        if (intersectionCount == 1) {
            return points[0];
        }
        return null;
    }

    /**
     * Keeps edges whose length lies in [minEdgePixels, maxEdgePixels], both bounds inclusive, in
     * input order. The input list is not changed.
     */
    private List<LayeredEdge2D> filterEdgesByLength(List<LayeredEdge2D> edges) {
        List<LayeredEdge2D> filteredEdges = new ArrayList<LayeredEdge2D>(edges.size());
        for (LayeredEdge2D layeredEdge2D : edges) {
            if (layeredEdge2D.length() < minEdgePixels) {
                continue;
            }
            if (layeredEdge2D.length() > maxEdgePixels) {
                continue;
            }
            filteredEdges.add(layeredEdge2D);
        }
        return filteredEdges;
    }

    /**
     * Sets classification.classification and returns the same EdgeType. With fewer than two
     * intersections it returns Undefined before typeCounts is filled. Otherwise each intersection
     * is classified, stored on the intersection and counted.
     */
    private EdgeType classifyEdge(LayeredEdge2D myEdge,
            EdgeClassification classification) {

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("classifyEdgeBasedOnIntersections:" + myEdge);
        }

        // step 1: define intersection types
        if (classification.intersections.size() < 2) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("EDGE_TYPE.Undefined, less than 2 intersections");
            }
            classification.classification = EdgeType.Undefined;
            return EdgeType.Undefined;
        }

        // A counter for every IntersectionType lets the lookups below call getValue without null
        // checks.
        for (IntersectionType type : IntersectionType.values()) {
            classification.typeCounts.put(type, new Counter());
        }

        for (EdgeIntersection intersection : classification.intersections) {
            IntersectionType intersectionType = intersection.classify(myEdge,
                                                                      allowed90degreeAngleDelta,
                                                                      allowed45degreeAngleDelta);
            intersection.intersectionType = intersectionType;
            classification.typeCounts.get(intersectionType).update(1);
        }

        // step 2: find classification for edge type
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Edge:" + myEdge + " intersection types:");
            for (IntersectionType intersectionType : IntersectionType.values()) {
                WallDetectorLogger.getDebugLogger().trace(intersectionType.name()
                        + ":"
                        + classification.typeCounts.get(intersectionType).getValue());
            }
        }
        // PossibleWall needs at least one Endpoint90 and one EndpointAbout45 and is tested first,
        // so an edge that meets both rules becomes PossibleWall. PossibleCross needs at least one
        // Middle and three EndpointAbout45. For example, Middle=1, About45=4, Endpoint90=0 gives
        // PossibleCross, while the same counts with Endpoint90=1 give PossibleWall.
        if (classification.typeCounts.get(IntersectionType.Endpoint90).getValue() >= 1
                && classification.typeCounts.get(IntersectionType.EndpointAbout45).getValue() >= 1) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("PossibleWall. 90:" + classification.typeCounts.get(IntersectionType.Endpoint90).getValue() + " 45:" + classification.typeCounts.get(IntersectionType.EndpointAbout45).getValue());
            }
            classification.classification = EdgeType.PossibleWall;
            return EdgeType.PossibleWall;
        } else if (classification.typeCounts.get(IntersectionType.Middle).getValue() >= 1
                && classification.typeCounts.get(IntersectionType.EndpointAbout45).getValue() >= 3) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("PossibleCross. Middle:" + classification.typeCounts.get(IntersectionType.Middle).getValue() + " 45:" + classification.typeCounts.get(IntersectionType.EndpointAbout45).getValue());
            }
            classification.classification = EdgeType.PossibleCross;
            return EdgeType.PossibleCross;
        }
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("EDGE_TYPE.Undefined");
        }
        classification.classification = EdgeType.Undefined;
        return EdgeType.Undefined;
    }

    /**
     * Returns true only for a PossibleCross edge that meets at least two PossibleWall neighbours
     * and at least one PossibleCross neighbour crossing at this edge's middle. Neighbour lookups
     * find an entry here, because every filtered edge was put in the map. intersectionType is set,
     * because every PossibleCross edge went through the classify loop.
     */
    private boolean isCrossEdge(LayeredEdge2D edge,
            Map<LayeredEdge2D, EdgeClassification> intersectionMap) {
        // step 3 : verify cross with classified neighbours
        EdgeClassification classification = intersectionMap.get(edge);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("processIntersections:" + edge + " classification:" + ((classification != null) ? classification.classification.name() : "?"));
        }
        if (classification != null) {
            if (classification.classification.equals(EdgeType.PossibleCross)) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("This may be cross edge");
                }
                Counter possibleNeighborWallEdgeCounter = new Counter();
                Counter possibleNeighborCrossEdgeCounter = new Counter();
                for (EdgeIntersection intersection : classification.intersections) {
                    EdgeClassification otherClassification = intersectionMap.get(intersection.otherEdge);
                    // A wall neighbour counts at any intersection type, while a cross neighbour
                    // counts only when the hit is Middle on this edge. For example, two
                    // PossibleWall neighbours plus one PossibleCross edge hitting the middle give
                    // counts of 2 and 1, which passes.
                    if (otherClassification.classification.equals(EdgeType.PossibleWall)) {
                        possibleNeighborWallEdgeCounter.update(1);
                    } else if (otherClassification.classification.equals(EdgeType.PossibleCross)
                            && intersection.intersectionType.equals(IntersectionType.Middle)) {
                        possibleNeighborCrossEdgeCounter.update(1);
                    }
                }
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("possibleNeighborWallEdgeCounter:" + possibleNeighborWallEdgeCounter.getValue());
                    WallDetectorLogger.getDebugLogger().trace("possibleNeighborCrossEdgeCounter:" + possibleNeighborCrossEdgeCounter.getValue());
                }
                if (possibleNeighborWallEdgeCounter.getValue() >= 2
                        && possibleNeighborCrossEdgeCounter.getValue() >= 1) {
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("Found cross edge");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the intersection only to edge's own record, looked up by the edge object. That record
     * must already be in the map, which the outer loop ensures.
     */
    private void addIntersection(
            Map<LayeredEdge2D, EdgeClassification> intersectionMap,
            LayeredEdge2D edge, LayeredEdge2D otherEdge, Point2D intersectionPoint) {
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("addIntersection point:" + intersectionPoint);
        }
        intersectionMap.get(edge).addIntersection(new EdgeIntersection(otherEdge,
                                                                       intersectionPoint));
    }

    /**
     * This name is also the key under which the component's metrics are recorded.
     */
    @Override
    public String getName() {
        return "ElevatorShaftCrossRemover";
    }

    @Override
    public String getDescription() {
        return "Checking elevator shafts";
    }
}
