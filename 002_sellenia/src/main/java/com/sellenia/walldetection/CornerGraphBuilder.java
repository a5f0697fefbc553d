/*
 * Turns the segments of the edge layer manager's enabled layers and enabled imported layers into
 * one planar graph whose nodes are corners. setup stores the inputs and must come before
 * createResult. createResult derives a corner join distance from the grid cell size, feeds every
 * segment to a PlanarGraphBuilder, builds the graph and records metrics about it. That builder
 * takes its ids from this object's idAllocator through GraphIdManager and reports progress back
 * through GraphProgressListener. Once the builder exists, cancel forwards to it. A graph that
 * fails the planarity check is still returned, with a warning.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.config.CadWallDetectionConfig;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a planar corner graph from the edges of the enabled and generated
 * edge layers
 */
public class CornerGraphBuilder extends AbstractComponentTask implements WallCandidateFactory {

    /**
     * ID manager used when creating the base graph
     */
    /* package */ SequenceCounter idAllocator;

    private int cornerGridWidth;
    private int cornerGridHeight;
    private EdgeLayerManager edgeLayers;
    private CadWallDetectionConfig config;
    private double pixelsPerMeter;
    /**
     * Created anew on each createResult and kept in a field so that cancel can reach it; it is
     * null until the first createResult.
     */
    private PlanarGraphBuilder<LayeredEdge2D> cornerGraphConstructor;

    public CornerGraphBuilder(ComponentGroup parent) {
        super(parent);
    }

    /**
     * Only stores its arguments; createResult reads every one of them, so this has to be called
     * first.
     */
    @Override
    public void setup(EdgeLayerManager edgeLayers, SequenceCounter idAllocator, int cornerGridWidth,
            int cornerGridHeight, double pixelsPerMeter, CadWallDetectionConfig config) {
        this.edgeLayers = edgeLayers;
        this.idAllocator = idAllocator;
        this.cornerGridWidth = cornerGridWidth;
        this.cornerGridHeight = cornerGridHeight;
        this.pixelsPerMeter = pixelsPerMeter;
        this.config = config;
    }

    @Override
    public void cancel() {
        // Before createResult has run the builder is still null, and only this task's own cancel
        // takes effect.
        super.cancel();
        if (cornerGraphConstructor != null) {
            cornerGraphConstructor.cancel();
        }
    }

    @Override
    public PlanarGraph<LayeredEdge2D> createResult() throws TaskCanceledException {
        // Each segment has two endpoints, so the logged count is twice the number of input edges.
        WallDetectorLogger.getDebugLogger().debug("Building corner graph, initial corner count is "
                + (2 * edgeLayers.getTotalNumberOfEdges()));

        // The corner join distance is half the diagonal of a corner grid cell
        double cornerGridEdgePixels = config.cp_cornerGridEdgeM * pixelsPerMeter;
        // For example, a cp_cornerGridEdgeM of 0.1 at 100 pixels per meter gives a 10 pixel cell
        // edge and a join distance of 10 / 1.414, about 7.07 pixels.
        double cornerJoinDistancePixels = cornerGridEdgePixels / Math.sqrt(2.0);

        WallDetectorLogger.getDebugLogger().debug("cornerGridEdgePixels:" + cornerGridEdgePixels + " cornerGridEdgeM:" + config.cp_cornerGridEdgeM + " cornerJoinDistancePixels:" + cornerJoinDistancePixels);

        // Ids for the graph are drawn from idAllocator through GraphIdManager, so setup must
        // already have set that field.
        cornerGraphConstructor = new PlanarGraphBuilder<LayeredEdge2D>(
                new GraphIdManager(this), cornerGridWidth, cornerGridHeight,
                pixelsPerMeter, cornerJoinDistancePixels);

        cornerGraphConstructor.setLogger(WallDetectorLogger.getDebugLogger());
        cornerGraphConstructor.addProgressListener(new GraphProgressListener(this));

        long startTime = System.currentTimeMillis();

        List<DetectedWall> edgesToAdd = new ArrayList<>(edgeLayers.getEnabledLayers());
        edgesToAdd.addAll(edgeLayers.getEnabledImportedLayers());

        Counter edgeCount = new Counter();

        // Shared by both loops below, so the numbering of the debug output runs on from the
        // enabled layers into the imported layers without restarting.
        int edgeIndex = 0;

        for (DetectedWall edgeGroup : edgeLayers.getEnabledLayers()) {

            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Adding edges from layer:" + edgeGroup);
            }

            List<LayeredEdge2D> groupEdges = edgeGroup.getSegments();

            // Counts input segments for the input-layer-edges metric, independent of how many
            // edges the built graph ends up with.
            edgeCount.update(groupEdges.size());
            for (LayeredEdge2D edge : groupEdges) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace(edge);
                }
                // Each segment goes in as an undirected edge, with the segment itself attached as
                // the edge's value.
                cornerGraphConstructor.addEdge(edge.toUndirectionalEdge(), edge);
                if (printStreamPool != null) {
                    edge.printXY(printStreamPool.getOutput("graph-input"), edgeIndex++);
                }
            }
        }

        // Imported layers go in after the enabled layers, by the same steps, but their debug
        // output is written to a separate stream.
        for (DetectedWall generatedEdgeGroup : edgeLayers.getEnabledImportedLayers()) {

            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Adding edges from generated layer:" + generatedEdgeGroup);
            }

            List<LayeredEdge2D> groupEdges = generatedEdgeGroup.getSegments();

            edgeCount.update(groupEdges.size());
            for (LayeredEdge2D edge : groupEdges) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace(edge);
                }
                cornerGraphConstructor.addEdge(edge.toUndirectionalEdge(), edge);
                if (printStreamPool != null) {
                    edge.printXY(printStreamPool.getOutput("graph-input-generated"), edgeIndex++);
                }
            }
        }

        // The graph is built only after every segment has been added.
        PlanarGraph<LayeredEdge2D> planarGraph = cornerGraphConstructor.build();

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace(planarGraph.toString());
        }

        // The measured time covers both adding the segments and building the graph.
        double graphBuildSeconds = (System.currentTimeMillis() - startTime) / 1000.0;

        int cornerCount = planarGraph.getPointCount();

        componentMetrics.addCounter(getName(), "input-layer-edges", edgeCount.getValue());
        componentMetrics.addCounter(getName(), "graph-undirectional-edges", planarGraph.getEdgeCount());
        componentMetrics.addCounter(getName(), "graph-nodes", cornerCount);
        componentMetrics.addCounter(getName(), "graphBuildSeconds", graphBuildSeconds);
        componentMetrics.addCounter(getName(), "graphBuildCornersPerSecond", cornerCount / graphBuildSeconds);
        // The builder's dropped count is recorded as the number of short edges that were ignored.
        componentMetrics.addCounter(getName(), "ignoredShortEdgeCount", cornerGraphConstructor.getDroppedCount());

        // A failed planarity check only logs, records a warning and writes debug output; the graph
        // is returned either way.
        if (!planarGraph.verify()) {
            WallDetectorLogger.getDebugLogger().warn("Problem, the corner graph is not planar");
            componentMetrics.addWarning(getName(), "graphIsNotPlanar");
            if (printStreamPool != null) {
                planarGraph.writeDebug(
                        printStreamPool.getOutput("non-planar-crossing"),
                        printStreamPool.getOutput("non-planar-crossing-cm"),
                        printStreamPool.getOutput("non-planar-crossing-point"),
                        printStreamPool.getOutput("non-planar-crossing-point-cm"),
                        pixelsPerMeter);
            }
        }

        if (printStreamPool != null) {
            planarGraph.writeEdges(printStreamPool.getOutput("initial-corner-associations"));
            planarGraph.writeCoordinates(printStreamPool.getOutput("initial-corner-associations-corners"));
        }

        return planarGraph;
    }

    @Override
    public String getName() {
        // This name is the key for every metric and warning recorded by this class.
        return "EdgeGraphFactory"; //$NON-NLS-1$
    }

    @Override
    public String getDescription() {
        return "Creating planar straight line graph";
    }
}
