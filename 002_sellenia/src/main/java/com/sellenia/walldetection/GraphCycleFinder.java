/*
 * Finds cycles in a planar corner graph and passes them through two filtering stages. detect must
 * run first. It converts the planar graph into a ComponentGraph, gives every component edge its
 * length as cost, maps each edge back to its planar edge, and creates a shortest path search from
 * an AngleTable built over the node positions. getCycles then tries one walk per direction of
 * every planar edge and sets every edge on a found walk to infinite cost. Each walk is wrapped in
 * a GraphCycle, and the results go to the registered short-cycle filter and then to the parent
 * component's GraphCycleCleaner. The cycle id counter is shared with that cleaner.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.builder.Polygon2DBuilder;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.performance.metric.ComponentMetrics.CounterType;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class GraphCycleFinder extends AbstractComponentTask implements CycleDetector {

    private ComponentGraph graph;
    /**
     * Holds a cost per component edge index: first the straight distance between the edge's
     * endpoints, then positive infinity once a found walk has used that edge.
     */
    private ArrayIndexedStore<Double> edgeCosts;
    private DoubleVector<IDPoint> graphNodes;
    private double maxCycleLength;
    private AngleTable<Double, Double> graphPlanarity;
    private Set<IndexedEdge<LayeredEdge2D>> graphEdges;
    /**
     * Maps a component edge index to the planar graph edge with the same endpoint positions; that
     * edge's sources become the source set of a cycle edge.
     */
    private Map<Integer, IndexedEdge<LayeredEdge2D>> edgeLookup;
    /**
     * Maps a point id to its graph node, which is how the endpoints of a planar edge are turned
     * into nodes.
     */
    private Map<Integer, GraphNode> pointLookup;
    private double minArea;
    private PathTraversal<Double, Double> shortestPaths;
    /**
     * Only passed on to the setup of the short-cycle filter.
     */
    private EdgeLayerManager cancelFlag;

    public GraphCycleFinder(ComponentGroup parent) {
        super(parent);
        // Registers the search task and the short-cycle filter subtask; the cleaner used
        // afterwards comes from the parent component instead.
        super.addTask("FindCycles", "Finding cycles in graph"); //$NON-NLS-1$
        super.registerTask("ShortCycleFilter", new MinCycleLengthFilter(this, "ShortCycleFilter", "Filtering out unwanted cycles")); //$NON-NLS-1$
    }

    @Override
    public void detect(PlanarGraph<LayeredEdge2D> planarGraph, double minArea, double maxCycleLength,
            EdgeLayerManager cancelFlag) throws TaskCanceledException {

        this.minArea = minArea;
        this.maxCycleLength = maxCycleLength;
        this.cancelFlag = cancelFlag;

        // Kept for getCycles, which iterates these planar edges and uses their count as the
        // progress total.
        graphEdges = planarGraph.getEdges();

        if (printStreamPool != null) {
            PrintStream nodes = printStreamPool.getOutput("planar-graph-nodes");
            for (IDPoint point : planarGraph.getPoints()) {
                point.printXY(nodes, point.getID());
            }

            PrintStream links = printStreamPool.getOutput("planar-graph-links");
            int edgeIndex = 0;

            for (IndexedEdge<LayeredEdge2D> edge : graphEdges) {
                edge.dump(links, edgeIndex++);
            }
        }

        // Step 1. Build ComponentGraph and edge lookup using edge source data

        EdgeGraphView graphBuilder = new GraphBuilder<LayeredEdge2D>().buildGraph(planarGraph);

        graph = graphBuilder.getTopology();
        graphNodes = graphBuilder.getPositions();
        pointLookup = graphBuilder.getHandleMap();

        // Sized by the edge count so the loop below can set every index from 0 to edgeCount - 1.
        edgeCosts = new ArrayIndexedStore<>(graph.getEdgeCount());
        edgeLookup = new HashMap<>();

        for (int i = 0; i < graph.getEdgeCount(); i++) {
            ComponentGraphEdge graphEdge = graph.getEdge(i);
            GraphNode start = graphEdge.getStart();
            GraphNode end = graphEdge.getEnd();

            IDPoint startPoint = graphNodes.get(start.getIndex());
            IDPoint endPoint = graphNodes.get(end.getIndex());

            edgeCosts.set(i, startPoint.distance(endPoint));

            // Finds the matching planar edge by the two endpoint positions; its sources are read
            // whenever a cycle passes this edge.
            IndexedEdge<LayeredEdge2D> graphLayerEdge = planarGraph.findEdge(startPoint, endPoint);

            edgeLookup.put(i, graphLayerEdge);
        }

        // Step 2. Build planarity graph using GraphNode as id/index

        Map<Integer, Point2D> pointsById = new HashMap<>();

        // Node indexes serve as ids here, so the angle table uses the same numbering as the
        // component graph.
        for (int i = 0; i < graph.getNodeCount(); i++) {
            IDPoint point = graphNodes.get(i);
            pointsById.put(i, point);

            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace(i + " in " + point);
            }

        }

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            for (int i = 0; i < graph.getEdgeCount(); i++) {
                ComponentGraphEdge graphEdge = graph.getEdge(i);
                GraphNode start = graphEdge.getStart();
                GraphNode end = graphEdge.getEnd();

                Point2D startPoint = pointsById.get(start.getIndex());
                Point2D endPoint = pointsById.get(end.getIndex());

                WallDetectorLogger.getDebugLogger().trace(
                        "Edge " + graphEdge.getIndex() + " from " + start.getIndex() + " " + startPoint + " to "
                                + end.getIndex() + " " + endPoint);
            }
        }

        graphPlanarity = new AngleTable<>(graph, pointsById, WallDetectorLogger.getDebugLogger());

        // Step 3. Prepare shortest path search

        ClusterSolverOptions options = new DefaultClusterSolverOptions();

        // One search object is created with the edge costs and then reused, through reset, for
        // every attempt.
        shortestPaths = graphPlanarity.createSearch(edgeCosts, options);

        WallDetectorLogger.getDebugLogger().debug("Graph has " + graph.getNodeCount() + " nodes");
        WallDetectorLogger.getDebugLogger().debug("Graph has " + graph.getEdgeCount() + " edges");
    }

    @Override
    public List<GraphCycle> getCycles() throws TaskCanceledException {
        // The progress total is the number of planar edges; each iteration reports one step even
        // though it tries two directions.
        double cycleCount = graphEdges.size();
        double cycle = 0;

        WallDetectorLogger.getComponentLogger().debug(describeTask("FindCycles")); //$NON-NLS-1$

        super.startTask("FindCycles");
        Counter edgeIndex = new Counter();
        Counter invalidCycleCount = new Counter();

        List<GraphCycle> foundCycles = new ArrayList<>();

        for (IndexedEdge<LayeredEdge2D> graphEdge : graphEdges) {

            List<GraphCycle> cycles = findCyclesForEdge(graphEdge, edgeIndex, invalidCycleCount);

            if (!cycles.isEmpty()) {
                foundCycles.addAll(cycles);
            }

            // Report progress per processed edge
            super.reportProgress("FindCycles", cycle++, cycleCount);
        }

        super.endTask("FindCycles");

        if (printStreamPool != null) {
            printCycles(foundCycles, "all-possible");
        }
        componentMetrics.addCounter(getName(), "possible-cycles", foundCycles.size());
        componentMetrics.addCounter(getName(), CounterType.WARN, "invalid-cycles", invalidCycleCount.getValue());

        WallDetectorLogger.getComponentLogger().debug(describeTask("ShortCycleFilter")); //$NON-NLS-1$

        // The filter receives the area limit, length limit and cancel flag given to detect, which
        // is one reason detect must come first.
        CycleProcessor cycleFilter = (CycleProcessor)super.startTask("ShortCycleFilter");
        cycleFilter.setup(minArea, maxCycleLength, cancelFlag);

        List<GraphCycle> filteredCycles = cycleFilter.cleanCycles(foundCycles);
        super.endTask("ShortCycleFilter");

        if (printStreamPool != null) {
            printCycles(filteredCycles, "after-filtering-short");
        }

        WallDetectorLogger.getComponentLogger().debug(getComponent().describeTask("GraphCycleCleaner")); //$NON-NLS-1$

        GraphCycleCleaner cycleCleaner = (GraphCycleCleaner)getComponent().startTask("GraphCycleCleaner");
        // The cleaner continues from this counter, which has advanced by one for every valid cycle
        // created so far.
        cycleCleaner.setCounter(edgeIndex);

        List<GraphCycle> cycles = cycleCleaner.filterCycles(filteredCycles);

        getComponent().finishTask();

        if (printStreamPool != null) {
            printCycles(cycles, "final-after-cleaning");
        }
        componentMetrics.addCounter(getName(), "selected-cycles", cycles.size());

        return cycles;
    }

    /**
     * Writes every cycle to one stream and also to either the clockwise or the anticlockwise
     * stream, each cycle after a header line with its length and orientation. All edges of a cycle
     * share the cycle's position in the list as their index.
     */
    private void printCycles(List<GraphCycle> foundCycles, String name) {
        PrintStream output = printStreamPool.getOutput("cycle-" + name);
        PrintStream clockwise = printStreamPool.getOutput("cycle-" + name + "-clockwise");
        PrintStream anticlockwise = printStreamPool.getOutput("cycle-" + name + "-anticlockwise");

        int cycleIndex = 0;
        for (GraphCycle foundCycle : foundCycles) {
            PrintStream direction = foundCycle.isClockwise() ? clockwise : anticlockwise;

            output.println("# len:" + foundCycle.getLength() + " " + (foundCycle.isClockwise() ? "clockwise" : "anticlockwise"));
            direction.println("# len:" + foundCycle.getLength() + " " + (foundCycle.isClockwise() ? "clockwise" : "anticlockwise"));

            for (GraphEdge3 edge : foundCycle.getEdges()) {
                edge.printXY(output, cycleIndex);
                edge.printXY(direction, cycleIndex);
            }
            cycleIndex++;
        }
    }

    /**
     * Tries both directions of the planar edge, so one planar edge can yield zero, one or two
     * cycles.
     */
    private List<GraphCycle> findCyclesForEdge(
            IndexedEdge<LayeredEdge2D> graphEdge,
            Counter edgeIndex,
            Counter invalidCycleCount) {

        List<GraphCycle> cycles = new ArrayList<>();

        Optional<GraphCycle> cycle = findCyclesForLink(graphEdge.getStart(), graphEdge.getEnd(), edgeIndex,
                invalidCycleCount);

        if (cycle.isPresent()) {
            cycles.add(cycle.get());
        }

        Optional<GraphCycle> cycle2 = findCyclesForLink(graphEdge.getEnd(), graphEdge.getStart(), edgeIndex,
                invalidCycleCount);

        if (cycle2.isPresent()) {
            cycles.add(cycle2.get());
        }

        return cycles;
    }

    private Optional<GraphCycle> findCyclesForLink(IDPoint startPoint, IDPoint endPoint, Counter edgeIndex,
            Counter invalidCycleCount) {

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace(
                    "findGraphCyclesForLink startPoint:" + startPoint + " endPoint:" + endPoint);
        }

        // Both lookups rely on detect having filled pointLookup from the same planar graph.
        GraphNode start = pointLookup.get(startPoint.getID());
        GraphNode end = pointLookup.get(endPoint.getID());

        ComponentGraphEdge startToEnd = findGraphEdge(graph, start, end);
        ComponentGraphEdge endToStart = findGraphEdge(graph, end, start);

        // If either direction is missing, no cycle is returned and no error is raised.
        if (startToEnd == null || endToStart == null) {
            return Optional.empty();
        }

        // An infinite cost means an earlier walk has already used this directed edge, so starting
        // from it again would repeat a known cycle.
        if (edgeCosts.get(startToEnd.getIndex()).isInfinite()) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace(
                        "findGraphCyclesForLink no cycle found because edge cost is inf");
            }
            return Optional.empty();
        }

        // The search state is cleared on every attempt because a single search object serves all
        // edges.
        shortestPaths.reset();

        boolean foundCycle = shortestPaths.extend(startToEnd);

        if (!foundCycle) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("findGraphCyclesForLink no cycle found");
            }

            return Optional.empty();
        }

        List<IDPoint> cyclePoints;

        IDPoint previousPoint = null;
        GraphNode previousNode = null;
        cyclePoints = new ArrayList<>();

        List<Set<LayeredEdge2D>> edges = new ArrayList<>();

        // Walks the path nodes in order, collecting each position and, for every step after the
        // first, the source set of that step's edge.
        for (int index = 0; index < shortestPaths.size(); index++) {

            GraphNode node = shortestPaths.nodeAt(index);
            IDPoint nodePoint = graphNodes.get(node.getIndex());
            cyclePoints.add(nodePoint);

            if (previousPoint != null) {

                // The edge found here supplies its index for both the source lookup and the cost
                // change below.
                ComponentGraphEdge edge = graph.getEdgeBetween(previousNode.getIndex(), node.getIndex());
                edges.add(edgeLookup.get(edge.getIndex()).getSources());
                // Disable this edge, so that we can't create the same edge again
                edgeCosts.set(edge.getIndex(), Double.POSITIVE_INFINITY);
            }

            previousPoint = nodePoint;
            previousNode = node;
        }

        // The path does not repeat its first node, so the edge from the last node back to the
        // first is handled separately here.
        GraphNode lastNodeInCycle = shortestPaths.nodeAt(shortestPaths.size() - 1);
        GraphNode firstNodeInCycle = shortestPaths.nodeAt(0);

        ComponentGraphEdge lastEdge = graph.getEdgeBetween(lastNodeInCycle.getIndex(), firstNodeInCycle.getIndex());
        // Disable this edge, so that we can't create the same edge again
        edgeCosts.set(lastEdge.getIndex(), Double.POSITIVE_INFINITY);

        // Added last so that the final source set belongs to the closing edge, which is what
        // GraphCycle expects.
        edges.add(edgeLookup.get(lastEdge.getIndex()).getSources());

        GraphCycle newCycle;

        try {
            // The cycle's id is the counter's value before this cycle; the counter advances only
            // after construction succeeds, so rejected walks use no id.
            newCycle = new GraphCycle(edgeIndex.getValue(), cyclePoints, edges);

            edgeIndex.update(1);

            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace(
                        "findGraphCyclesForLink cycle found, " + newCycle.getLength());
            }

            return Optional.of(newCycle);
        } catch (IllegalArgumentException e) {
            AtomicReference<Polygon2D> polygonRef = new AtomicReference<>();
            double boundingBoxArea = computeArea(cyclePoints, polygonRef);

            // Only walks whose bounding box covers more than 1e-6 square units get a warning, a
            // metric and a debug polygon. Near-zero walks, and walks the builder cannot turn into
            // a polygon, are logged at debug level only.
            if (boundingBoxArea > 1e-6) {
                WallDetectorLogger.getDebugLogger().warn(
                        "Ignoring illegal graph cycle. " + e.getMessage() + " boundingBoxArea:" + boundingBoxArea);
                componentMetrics.addWarning(getName(), "illegalGraphCycle");

                if (printStreamPool != null) {
                    PrintStream cycles = printStreamPool.getOutput("illegal-cycles");
                    // The reference is set here, because a positive area is only returned after a
                    // polygon was built and stored.
                    polygonRef.get().print(cycles);
                    cycles.println();
                    cycles.println();
                }

                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Illegal cycle:" + Arrays.toString(cyclePoints.toArray()));
                }
            } else {
                WallDetectorLogger.getDebugLogger().debug("Ignoring illegal graph cycle. " + e.getMessage());
            }

            // Every rejected walk is counted, whatever its size.
            invalidCycleCount.update(1);
        }

        return Optional.empty();
    }

    /**
     * Returns the area of the built polygon's bounding box and stores the polygon in the
     * reference; if the build fails it returns 0 and leaves the reference empty.
     */
    private double computeArea(List<IDPoint> cyclePoints, AtomicReference<Polygon2D> reference) {
        Polygon2DBuilder builder = new Polygon2DBuilder();
        for (IDPoint point : cyclePoints) {
            builder.add(point);
        }

        try {
            Polygon2D polygon = builder.build();
            reference.set(polygon);
            return polygon.getBounds2D().getArea();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Returns the edge running from start to end, or null when none of start's outgoing edges ends
     * at that node; the cost is linear in the number of edges leaving start.
     */
    private ComponentGraphEdge findGraphEdge(ComponentGraph graph, GraphNode start, GraphNode end) {
        // Scan the edges leaving the start node
        for (ComponentGraphEdge currentEdge : graph.getEdgesFrom(start.getIndex())) {
            if ((currentEdge.getStart().getIndex() == start.getIndex()) && (currentEdge.getEnd().getIndex() == end
                    .getIndex())) {
                return currentEdge;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        // Also the key for the metrics and warnings recorded by this class.
        return "GraphCycleFinder"; //$NON-NLS-1$
    }

    @Override
    public String getDescription() {
        return "Finding graph cycles from graph"; //$NON-NLS-1$
    }
}
