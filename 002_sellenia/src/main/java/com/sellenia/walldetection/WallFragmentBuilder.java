package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the {@link WallFragmentGraph}: one edge per fragment group (a wall piece), then, along
 * each surface cycle, the pieces meeting at a corner are joined into one node at the averaged
 * corner point.
 */
public class WallFragmentBuilder extends TaskInfo implements WallFragmentGraphFactory {

    private PointRegistry registry;

    public WallFragmentBuilder(ComponentTask owner, String taskName, String description) {
        super(owner, taskName, description);
    }

    @Override
    public void initialize(PointRegistry registry, EdgeLayerManager scene) {
        this.registry = registry;
    }

    @Override
    public WallFragmentGraph create(List<SurfaceCycle> inputCycles, List<FragmentGroup<GraphEdge3>> remains)
            throws TaskCanceledException, GraphException {
        WallFragmentGraph graph = new WallFragmentGraph(registry);
        Map<EdgeFragment<GraphEdge3>, GraphEdge> edgeByFragment = new HashMap<>();
        double total = remains.size() + inputCycles.size();
        int done = 0;
        for (FragmentGroup<GraphEdge3> group : remains) {
            GraphEdge edge = graph.addFragment(group);
            if (edge == null) {
                throw new GraphException("Could not add the wall fragment of group " + group);
            }
            Edge2D merged = group.getMergedEdge();
            graph.setNodeLocation(edge.getStart(), merged.getBegin());
            graph.setNodeLocation(edge.getEnd(), merged.getEnd());
            for (EdgeFragment<GraphEdge3> fragment : group.getFragments()) {
                edgeByFragment.put(fragment, edge);
            }
            reportProgress(++done, total);
        }
        for (SurfaceCycle cycle : inputCycles) {
            cycle.joinFragments((first, second, corner) -> join(graph, edgeByFragment.get(first),
                    edgeByFragment.get(second), corner));
            reportProgress(++done, total);
        }
        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("Wall fragment graph: " + graph.getEdgeCount() + " fragments, "
                    + graph.getNodeCount() + " nodes");
        }
        return graph;
    }

    /**
     * Joins the ends of the two pieces nearest to the corner into one node at the corner.
     */
    private void join(WallFragmentGraph graph, GraphEdge first, GraphEdge second, Point2D corner) {
        if (first == null || second == null || first.getId().equals(second.getId())) {
            return;
        }
        // the edges may have been changed by earlier joins, so read them from the graph again
        first = graph.getEdge(first.getId());
        second = graph.getEdge(second.getId());
        Assignment firstEnd = nearestEnd(graph, first, corner);
        Assignment secondEnd = nearestEnd(graph, second, corner);
        if (!firstEnd.getKey().equals(secondEnd.getKey())) {
            graph.getGraph().splitEdge(second, secondEnd, firstEnd);
        }
        graph.setNodeLocation(firstEnd, corner);
    }

    private static Assignment nearestEnd(WallFragmentGraph graph, GraphEdge edge, Point2D corner) {
        Point2D start = location(graph, edge.getStart());
        Point2D end = location(graph, edge.getEnd());
        if (start == null) {
            return edge.getEnd();
        }
        if (end == null) {
            return edge.getStart();
        }
        return start.distance(corner) <= end.distance(corner) ? edge.getStart() : edge.getEnd();
    }

    private static Point2D location(WallFragmentGraph graph, Assignment node) {
        WallFragmentLinkPoint info = graph.getNodeInfo(node);
        if (info == null) {
            return null;
        }
        return info.getLinkIdPoint() != null ? info.getLinkIdPoint() : info.getPoint();
    }
}
