package com.sellenia.walldetection;

import static com.sellenia.model.wall.detection.cad.WallDetectorLogger.getDebugLogger;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.builder.EdgePath2DBuilder;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts the polylines of each enabled layer into wall edges. A polyline the junction finder
 * takes for a door symbol becomes a door candidate of its layer instead. The other polylines
 * are split into runs whose directions stay within the angle limit, and each run becomes one
 * straight edge.
 */
public class EdgePathPreprocessorFactory extends AbstractComponentTask implements EdgePathPreprocessor {

    private EdgeLayerManager layerManager;
    private EdgeJunctionFinder junctionFinder;
    private double maxEdgeAngleDeltaDegrees;
    private double pixelsPerMeter;
    private final Map<DetectedWall, List<EdgeJunction>> junctionsByLayer = new HashMap<>();

    public EdgePathPreprocessorFactory(ComponentGroup parentGroup) {
        super(parentGroup);
    }

    @Override
    public void setup(EdgeLayerManager layerManager, double pixelsPerMeter, double maxEdgeAngleDeltaDegrees,
            EdgeJunctionFinder junctionFinder) {
        this.layerManager = layerManager;
        this.pixelsPerMeter = pixelsPerMeter;
        this.maxEdgeAngleDeltaDegrees = maxEdgeAngleDeltaDegrees;
        this.junctionFinder = junctionFinder;
        this.junctionsByLayer.clear();
    }

    @Override
    public void resetProgress() throws TaskCanceledException {
        double total = 0;
        for (DetectedWall layer : layerManager.getEnabledLayers()) {
            total += layer.getPolylines().size();
        }
        Counter polylineIndex = new Counter();
        Counter doorCandidates = new Counter();
        Counter addedEdges = new Counter();
        for (DetectedWall layer : layerManager.getEnabledLayers()) {
            List<List<Point2D>> polylines = layer.getPolylines();
            if (polylines.isEmpty()) {
                continue;
            }
            junctionFinder.addLayer(layer);
            List<EdgeJunction> junctions = new ArrayList<>();
            List<LayeredEdge2D> edges = new ArrayList<>();
            for (List<Point2D> polyline : polylines) {
                polylineIndex.update(1);
                if (polyline == null || polyline.size() < 2) {
                    continue;
                }
                EdgePath2DBuilder builder = new EdgePath2DBuilder();
                for (Point2D point : polyline) {
                    builder.add(point);
                }
                EdgePath2D path = builder.build();
                EdgeJunction junction = junctionFinder.findJunction(path);
                if (junction != null) {
                    junctions.add(junction);
                    doorCandidates.update(1);
                } else {
                    for (List<Edge2D> run : new PathEdgeGrouper(path.getEdges(), maxEdgeAngleDeltaDegrees).groupEdges()) {
                        Point2D begin = run.get(0).getBegin();
                        Point2D end = run.get(run.size() - 1).getEnd();
                        LayeredEdge2D edge = new LayeredEdge2D(begin, end, layer.getId());
                        if (edge.length() > 0d) {
                            edges.add(edge);
                        }
                    }
                }
                super.reportProgress(polylineIndex.getValue(), total);
            }
            layer.addSegments(edges);
            addedEdges.update(edges.size());
            if (!junctions.isEmpty()) {
                junctionsByLayer.put(layer, junctions);
            }
            if (getDebugLogger().isDebugEnabled()) {
                getDebugLogger().debug("Layer " + layer.getName() + ": " + edges.size() + " edges and "
                        + junctions.size() + " door candidates from " + polylines.size() + " polylines");
            }
        }
        componentMetrics.addCounter(getName(), "totalNumberOfPolylines", total);
        componentMetrics.addCounter(getName(), "totalDoorCandidates", doorCandidates.getValue());
        componentMetrics.addCounter(getName(), "totalNumberOfEdgesAdded", addedEdges.getValue());
        componentMetrics.addCounter(getName(), "scalePixelsPerMeter", pixelsPerMeter);
    }

    @Override
    public Map<DetectedWall, List<EdgeJunction>> getResults() {
        return junctionsByLayer;
    }

    @Override
    public String getName() {
        return "EdgePathPreprocessor";
    }

    @Override
    public String getDescription() {
        return "Preprocessing polylines";
    }
}
