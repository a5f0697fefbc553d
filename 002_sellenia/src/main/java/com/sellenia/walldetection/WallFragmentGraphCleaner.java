package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cleans the initial wall fragment graph: of several fragments joining the same two nodes only
 * one is kept, the one nearest to a main stream line (the longest when none is near), and
 * fragments whose two ends were joined into one point are removed.
 */
public class WallFragmentGraphCleaner extends TaskInfo implements WallFragmentProcessor {

    private static final double MAIN_STREAM_ANGLE_DEGREES = 5d;

    private LineSet mainStream;
    private int removedDuplicates;
    private int removedDegenerate;

    public WallFragmentGraphCleaner(ComponentTask owner, String taskName, String description) {
        super(owner, taskName, description);
    }

    @Override
    public void setOptions(LineSet mainStream) {
        this.mainStream = mainStream;
    }

    @Override
    public void cleanFragments(WallFragmentGraph graph) throws TaskCanceledException {
        ClusterModel model = graph.getGraph().getClusterModel();
        Map<String, GraphEdge> kept = new HashMap<>();
        List<GraphEdge> toRemove = new ArrayList<>();
        List<Arc> arcs = new ArrayList<>(model.getEdgeIds());
        double total = arcs.size();
        int done = 0;
        for (Arc arc : arcs) {
            GraphEdge edge = model.getEdge(arc);
            WallFragment fragment = graph.getEdgeInfo(arc);
            Edge2D selected = fragment != null ? fragment.getSelectedEdge() : null;
            if (selected != null && selected.length() == 0d) {
                toRemove.add(edge);
                removedDegenerate++;
                continue;
            }
            Key a = edge.getStart().getKey();
            Key b = edge.getEnd().getKey();
            String pair = a.compareTo(b) <= 0 ? a + "-" + b : b + "-" + a;
            GraphEdge other = kept.get(pair);
            if (other == null) {
                kept.put(pair, edge);
            } else if (isBetter(graph, edge, other)) {
                kept.put(pair, edge);
                toRemove.add(other);
                removedDuplicates++;
            } else {
                toRemove.add(edge);
                removedDuplicates++;
            }
            reportProgress(++done, total);
        }
        for (GraphEdge edge : toRemove) {
            graph.getGraph().removeEdge(edge);
        }
        if (componentMetrics != null) {
            componentMetrics.addCounter(getOwner().getName(), "removedDuplicateFragments", removedDuplicates);
            componentMetrics.addCounter(getOwner().getName(), "removedDegenerateFragments", removedDegenerate);
        }
        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("Removed " + removedDuplicates + " duplicate and "
                    + removedDegenerate + " degenerate wall fragments");
        }
    }

    private boolean isBetter(WallFragmentGraph graph, GraphEdge candidate, GraphEdge current) {
        WallFragment candidateInfo = graph.getEdgeInfo(candidate.getId());
        WallFragment currentInfo = graph.getEdgeInfo(current.getId());
        Edge2D c = candidateInfo != null ? candidateInfo.getSelectedEdge() : null;
        Edge2D k = currentInfo != null ? currentInfo.getSelectedEdge() : null;
        if (c == null) {
            return false;
        }
        if (k == null) {
            return true;
        }
        if (mainStream != null && mainStream.getLineCount() > 0) {
            double dc = mainStream.getMinDistance(c, MAIN_STREAM_ANGLE_DEGREES);
            double dk = mainStream.getMinDistance(k, MAIN_STREAM_ANGLE_DEGREES);
            if (dc != dk) {
                return dc < dk;
            }
        }
        return c.length() > k.length();
    }
}
