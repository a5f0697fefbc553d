/*
 * Builds fragment groups from floor plan edges in three tracked stages. First a
 * ParallelEdgeSearchTask collects each edge's parallel edges. Then that map is turned into a
 * connectivity graph, and a graph solver splits it into layers that become edge groups. Finally
 * each group is split into fragment groups by EdgeGroupSplitter. setParameters must be called
 * before buildFragmentGroups, because the search and the angle check read the stored values. The
 * parallel edge map stays in a field between stages and is dropped by finish; when a print stream
 * pool is set, every stage also writes debug plot files.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of fragment group builder interface.
 *
 */
public class EdgeFragmentGroupBuilder<T extends Edge2D>
    extends AbstractComponentTask
    implements FragmentGroupBuilder<T> {

    private double scalePixelsPerMeter;
    /**
     * Stored in centimetres: setParameters multiplies its metre argument by 100, so 0.3 m becomes
     * 30 cm.
     */
    private double maxWallThicknessCm;
    private double maxAngleDeltaDegrees;
    private double minParallelOverlapCm;
    private String name;
    /**
     * Each edge mapped to its parallel edges with an Integer per pair, as returned by the finder;
     * set in buildFragmentGroups and cleared by finish.
     */
    private Map<T, Map<T, Integer>> parallelEdges;

    /**
     * Constructor.
     *
     * @param group is component group to which this item belongs.
     */
    public EdgeFragmentGroupBuilder(String name, ComponentGroup group) {
        super(group);
        this.name = name;

        // Registers the stage keys that buildFragmentGroups starts and ends in this order;
        // reportProgress calls must use the same keys.
        super.addTask("CollectParallelEdges", "Collecting parallel edges");
        super.addTask("FindDisjointEdgeGroups", "Splitting into disjoint edge groups");
        super.addTask("SplitToFragmentGroups", "Splitting into fragment groups");
    }

    @Override
    public void finish() {
        // Releases the parallel edge map so it is not kept once building is over.
        parallelEdges = null;
    }

    @Override
    public void setParameters(double scalePixelsPerMeter,
                              double maxWallThicknessM,
                              double maxAngleDeltaDegrees,
                              double minParallelOverlapCm) {
        this.scalePixelsPerMeter = scalePixelsPerMeter;
        this.maxWallThicknessCm = 100 * maxWallThicknessM;
        this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
        this.minParallelOverlapCm = minParallelOverlapCm;

        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger()
              .debug("scalePixelsPerMeter:" + scalePixelsPerMeter);
            WallDetectorLogger.getDebugLogger()
              .debug("maxWallThicknessCm:" + maxWallThicknessCm);
            WallDetectorLogger.getDebugLogger().debug(
                "maxAngleDeltaDegrees:" + maxAngleDeltaDegrees);
            WallDetectorLogger.getDebugLogger().debug(
                "minParallelOverlapForParallelEdgesCm:" + minParallelOverlapCm);
        }
    }

    @Override
    public List<FragmentGroup<T>> buildFragmentGroups(List<T> floorPlanEdges)
    throws TaskCanceledException {
        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug(
                "We have " + floorPlanEdges.size() + " edges as input");
        }
        componentMetrics.addCounter(getName(), "input-edges-count", floorPlanEdges.size());

        WallDetectorLogger.getComponentLogger().debug(describeTask("CollectParallelEdges"));
        super.startTask("CollectParallelEdges");
        // A new finder is made on each call from the stored parameters, so setParameters must have
        // run first. Its progress is routed through ParallelEdgeProgressListener into the
        // CollectParallelEdges stage, and a cancellation raised there cancels the finder.
        ParallelEdgeFinder<T> pef = new ParallelEdgeSearchTask<T>(
            scalePixelsPerMeter,
            maxWallThicknessCm,
            maxAngleDeltaDegrees,
            minParallelOverlapCm);
        pef.setDebugOutput(printStreamPool);
        pef.setComponentMetrics(getName(), componentMetrics);
        pef.setProgressListener(new ParallelEdgeProgressListener(this, pef));
        parallelEdges = pef.findParallelEdges(floorPlanEdges);

        // Halved count of neighbour entries; see countParallelEdgePairs.
        int parallelPairs = countParallelEdgePairs(parallelEdges);
        componentMetrics.addCounter(getName(), "parallel-edge-pair-count", parallelPairs);
        super.endTask("CollectParallelEdges");

        if (printStreamPool != null) {
            PrintStream parallelEdgesPs =
                printStreamPool.getOutput(TextUtil
                .makeValidFilename("parallel-edges"));
            PrintStream parallelEdgesCmPs =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("parallel-edges-cm"));
            int i = 0;
            // The pixel plot tags each edge with its parallel-edge count and a running index; the
            // centimetre plot rescales the edge with the same pixels-per-metre value.
            for (T edge : parallelEdges.keySet()) {
                int parallelEdgeCount =
                    parallelEdges.get(edge).size();
                edge.printXY(parallelEdgesPs,
                    Arrays.asList(new Number[] { (double) parallelEdgeCount, (double) i++ }));
                Percentages.scaleEdge(edge, scalePixelsPerMeter)
                    .printXY(parallelEdgesCmPs);
            }
        }

        WallDetectorLogger.getComponentLogger().debug(describeTask("FindDisjointEdgeGroups"));
        super.startTask("FindDisjointEdgeGroups");
        List<Set<T>> disjointEdgeGroups =
            findDisjointEdgeGroups(parallelEdges);
        componentMetrics.addCounter(getName(), "parallel-edge-graph-disjoint-parts", disjointEdgeGroups.size());

        if (printStreamPool != null) {
            // Group index i tags every edge of a group in the shared files; groups with one edge
            // are also written to the single-edge file.
            int i = 0;
            for (Set<T> edgeSet : disjointEdgeGroups) {
                PrintStream cycleEdgesPs =
                    printStreamPool.getOutput(TextUtil
                        .makeValidFilename("parallel-edge-groups"));
                PrintStream cycleEdgesCmPs =
                    printStreamPool.getOutput(TextUtil
                        .makeValidFilename("parallel-edge-groups-cm"));
                PrintStream cycleEdgesSingleLines =
                    printStreamPool.getOutput(TextUtil
                        .makeValidFilename("parallel-edge-groups-single"));

                for (T edge : edgeSet) {
                    edge.printXY(cycleEdgesPs, i);
                    Percentages.scaleEdge(edge, scalePixelsPerMeter)
                        .printXY(cycleEdgesCmPs, i);

                    if (edgeSet.size() == 1) {
                        edge.printXY(cycleEdgesSingleLines, i);
                    }
                }
                i++;
            }
        }
        super.endTask("FindDisjointEdgeGroups");

        WallDetectorLogger.getComponentLogger().debug(describeTask("SplitToFragmentGroups"));
        super.startTask("SplitToFragmentGroups");
        List<FragmentGroup<T>> fragmentGroups =
            new ArrayList<FragmentGroup<T>>();
        // Appends into fragmentGroups rather than returning a new list.
        splitToFragmentGroups(disjointEdgeGroups, fragmentGroups);
        super.endTask("SplitToFragmentGroups");

        if (printStreamPool != null) {
            PrintStream fragmentsPs =
                printStreamPool.getOutput("fragments");
            PrintStream fmPs =
                printStreamPool.getOutput("fragment-group-middle");

            // i numbers fragment groups while j runs across all fragments of all groups, so each
            // fragment gets a unique j.
            int i = 0;
            int j = 0;
            for (FragmentGroup<T> fg : fragmentGroups) {
                fg.getMergedEdge().printXY(fmPs, i);
                for (EdgeFragment fr : fg.getFragments()) {
                    fr.printXY(fragmentsPs, Arrays
                        .asList(new Number[] { (double) i, (double) j++ }));
                }

                i++;
            }
        }

        componentMetrics.addCounter(getName(), "fragment-group-count",
            fragmentGroups.size());
        componentMetrics.addCounter(getName(), "fragment-count",
            countFragments(fragmentGroups));

        // Read-only view, so callers cannot add or remove groups.
        return Collections.unmodifiableList(fragmentGroups);
    }

    /**
     * Count total fragments
     *
     * @param fragmentGroups to count fragments
     * @return number of fragments.
     */
    private int countFragments(List<FragmentGroup<T>> fragmentGroups) {
        int fragmentCount = 0;

        for (FragmentGroup<T> fg : fragmentGroups) {
            fragmentCount += fg.getFragments().size();
        }
        return fragmentCount;
    }

    /**
     * Sums the sizes of all neighbour maps and halves the total, so a pair listed under both of
     * its edges counts once; maps of sizes 2, 1 and 1 give 4 / 2 = 2 pairs.
     */
    private int countParallelEdgePairs(Map<T, Map<T, Integer>> parallelEdges) {
        Counter pairs = new Counter();
        for (Map<T, Integer> map : parallelEdges.values()) {
            pairs.update(map.size());
        }
        return pairs.getValue() / 2;
    }

    /**
     * Numbers the map keys 0, 1, 2 in iteration order as graph nodes, adds a graph edge for every
     * neighbour entry, and lets the solver split the nodes into layers. Each non-empty layer whose
     * edges pass the angle check becomes one returned set.
     */
    private List<Set<T>> findDisjointEdgeGroups(
        Map<T, Map<T, Integer>> parallelEdges) {

        ConnectivityGraphBuilder pgBuilder =
            new ConnectivityGraphBuilderImpl();
        ArrayIndexedStore output =
            new ArrayIndexedStore();
        int nodeId = 0;

        // Two-way lookup between node ids and edges: toInt when adding graph edges, byInt when
        // turning solver layers back into edges.
        Map<Integer, T> byInt =
            new HashMap<Integer, T>();
        Map<T, Integer> toInt =
            new HashMap<T, Integer>();

        // We still must know what edge is matched into node id
        for (T edge : parallelEdges.keySet()) {
            pgBuilder.addNode(nodeId, new GraphNodeWrapper(edge, output));
            byInt.put(nodeId, edge);
            toInt.put(edge, nodeId);

            nodeId++;
        }

        // Runs after every node has an id, so each neighbour can be looked up by the id given in
        // the first loop.
        for (T edge : parallelEdges.keySet()) {

            Integer edgeId = toInt.get(edge);
            Map<T, Integer> neighbours = parallelEdges.get(edge);
            for (T neighbour : neighbours.keySet()) {
                Integer cycleId = toInt.get(neighbour);
                pgBuilder.addEdge(edgeId, cycleId);
            }
        }

        // The listener copies the component's node values into output, the same store each
        // GraphNodeWrapper was given.
        ComponentGraph pg =
            pgBuilder.withListener(new ClusterResultListener(this, output)).build();

        ReversibleEdgeMap upwardGraph = new ReversibleEdgeMap(pg);

        // All edges gets value of 1.0
        DoubleVector values =
            new ArrayIndexedStore(pg.getNodeCount());
        for (int i = 0; i < pg.getNodeCount(); i++) {
            values.set(i, 1.0);
        }

        CostOptimizer clusterer =
            new DefaultGraphSolver(upwardGraph);
        DefaultClusterSolverOptions options =
            new DefaultClusterSolverOptions();
        clusterer.setProgressListener(new GroupProgressListener(this));

        LayeredSets groups = clusterer.createSolution(values, options);

        clusterer.isValid(groups);

        List<Set<T>> subsets = new ArrayList<Set<T>>();

        for (int i = 0; i < groups.size(); i++) {

            Set<GraphNode> layer = groups.getLayer(i);
            Set<T> associatedEdges = toEdgeSet(layer, byInt);

            if (associatedEdges.isEmpty()) {
                continue;
            }

            // A group whose edge angles do not fall within twice the configured delta is dropped
            // with a warning and not returned; with a 5 degree delta the check uses 10 degrees.
            if (!EdgeGroupSplitter.allAnglesWithin(associatedEdges,
                2 * maxAngleDeltaDegrees, scalePixelsPerMeter)) {
                WallDetectorLogger.getDebugLogger().warn(
                    "Group lines are not parallel, ignoring group");
                continue;
            }

            subsets.add(associatedEdges);
        }
        return subsets;
    }

    /**
     * Maps each node id back to its edge through lookup; being a set, repeated edges collapse into
     * one entry.
     */
    private Set<T> toEdgeSet(
        Set<GraphNode> ids,
        Map<Integer, T> lookup) {
        Set<T> intersectingEdges = new HashSet<T>();
        for (GraphNode node : ids) {
            T cycle = lookup.get(node.getId());
            intersectingEdges.add(cycle);
        }
        return intersectingEdges;
    }

    /**
     * Runs EdgeGroupSplitter on each non-empty group and appends its fragment groups to the given
     * list. Progress is reported for empty groups too, passing the index before the increment, so
     * 4 groups report 0, 1, 2, 3 of 4.
     */
    private void splitToFragmentGroups(List<Set<T>> disjointEdgeGroups,
        List<FragmentGroup<T>> fragmentGroups) throws TaskCanceledException {
        EdgeGroupSplitter<T> fmgb = new EdgeGroupSplitter<T>();
        fmgb.setPool(printStreamPool);

        int totalGroupCount = disjointEdgeGroups.size();
        double groupNumber = 0;

        for (Set<T> group : disjointEdgeGroups) {
            if (!group.isEmpty()) {
                Set<FragmentGroup<T>> fragmentGroupSet =
                    fmgb.splitIntoGroups(group, scalePixelsPerMeter);
                for (FragmentGroup<T> fg : fragmentGroupSet) {
                    fragmentGroups.add(fg);
                }
            }
            super.reportProgress("SplitToFragmentGroups", groupNumber++, totalGroupCount);
        }
    }

    @Override
    public String getName() {
        // Name given at construction, used as the key for every metrics counter this task records.
        return name;
    }

    @Override
    public String getDescription() {
        return "Fragment group building based on selected surface cycles";
    }

}
