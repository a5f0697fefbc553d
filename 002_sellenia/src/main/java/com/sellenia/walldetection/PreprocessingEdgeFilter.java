/*
 * Drops edges from enabled layers before wall detection. configure must run first. resetProgress
 * then walks the enabled layers: a layer with more segments than the huge-layer limit goes to a
 * length-only filter, and the rest are collected so that their edges form allEdges, the pool that
 * countNearbyEdges searches for touching edges. Each layer's kept edges are stored back with
 * setClippedSegments, per-layer counts go to the metrics, and allEdges exists only while
 * resetProgress runs.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.performance.metric.ComponentMetrics.CounterType;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Filtering out edges before further processing. Short edges of huge layers
 * are dropped, and in other layers short edges that touch no other edge are
 * dropped.
 */
public class PreprocessingEdgeFilter extends AbstractComponentTask implements
    EdgeFilter2 {

    private EdgeLayerManager edgeLayers;
    private double pixelsPerMeter;
    /**
     * Half of the configured wall length, in metres; a wallLengthM of 1.0 gives 0.5.
     */
    private double minFilteringWallLength;
    /**
     * Segments of all non-huge layers, gathered before any of those layers is filtered so that
     * each edge can be tested against edges of every such layer; null outside resetProgress.
     */
    private List<UndirectionalEdge2D> allEdges;
    private int hugeLayerLimit;

    /**
     * Constructor.
     *
     * @param group is component group.
     */
    public PreprocessingEdgeFilter(ComponentGroup group) {
        super(group);
    }

    /**
     * Configure parameters
     *
     * @param edgeLayers
     * @param pixelPerMeter is scale in pixels per meter.
     * @param wallLengthM
     * @param hugeLayerLimit is edge count limit for huge layer detection.
     */
    @Override
    public void configure(EdgeLayerManager edgeLayers,
                          double pixelPerMeter,
                          double wallLengthM,
                          int hugeLayerLimit) {
        this.edgeLayers = edgeLayers;
        this.pixelsPerMeter = pixelPerMeter;
        this.hugeLayerLimit = hugeLayerLimit;
        this.minFilteringWallLength = wallLengthM / 2.0;

        componentMetrics.addCounter(getName(), CounterType.DEBUG,
            "minFilteringWallLenghtM",
            minFilteringWallLength);

        componentMetrics.addCounter(getName(), CounterType.DEBUG,
            "hugeLayerEdgeCountLimit",
            hugeLayerLimit);
    }

    /**
     * Filter edges for details.
     *
     * @throws TaskCanceledException if task was canceled while processing.
     */
    @Override
    public void resetProgress() throws TaskCanceledException {
        long start = System.currentTimeMillis();
        allEdges = new ArrayList<UndirectionalEdge2D>();
        List<DetectedWall> layerFiltering = new ArrayList<DetectedWall>();
        // Progress denominator; the shared edgeCount counter advances once per edge in both
        // filters, so progress runs across all layers.
        double numberOfEdges = edgeLayers.getTotalNumberOfEdges();
        Counter edgeCount = new Counter();
        Counter hugeLayerCount = new Counter();

        for (DetectedWall layer : edgeLayers.getEnabledLayers()) {

            // For huge layer we cannot afford checking every edge against every
            // other edge. Let's use an assumption that short edges are not
            // important
            if (layer.getSegmentCount() > hugeLayerLimit) {
                WallDetectorLogger.getDebugLogger().info(
                    "Layer " + layer.getName() + " contains "
                        + layer.getSegmentCount()
                        + " edges. It is too much for detailed processing. "
                        + "Filtering out short edges");
                // The test is strictly greater, so a layer with exactly hugeLayerLimit segments
                // goes through the detailed filter instead.
                filterShortEdges(layer, edgeCount, numberOfEdges);
                hugeLayerCount.update(1);
            }
            else {
                // Non-huge layers are only queued here, because all of their segments must be in
                // allEdges before filterEdges runs; that is why filtering happens in a second
                // loop.
                layerFiltering.add(layer);
                allEdges.addAll(layer.getSegments());
            }
        }

        for (DetectedWall layer : layerFiltering) {
            filterEdges(layer, edgeCount, numberOfEdges);
        }
        // If the run takes under a millisecond, duration is 0.0 and the logged rate comes out as
        // Infinity or NaN from double division.
        double duration = (System.currentTimeMillis() - start) / 1000.0;
        WallDetectorLogger.getDebugLogger().debug(
            "Filtering took " + duration + "s "
                + edgeLayers.getTotalNumberOfEdges() / duration + " edges/s");

        componentMetrics.addCounter(getName(), "hugeLayerCounter",
            hugeLayerCount.getValue());

        if (printStreamPool != null) {
            PrintStream cmd = printStreamPool.getOutput(TextUtil
                .makeValidFilename("load-included-edges"));
            PrintStream cmdCm = printStreamPool.getOutput(TextUtil
                .makeValidFilename("load-included-edges-cm"));
            PrintStream cmd3D = printStreamPool.getOutput(TextUtil
                .makeValidFilename("load-included-edges-3D"));

            // The first layer gets plot and splot, and later layers get replot, so every layer is
            // overlaid in one command file.
            String traceType = "plot";
            String trace3DType = "splot";
            for (DetectedWall layer : edgeLayers.getEnabledLayers()) {

                String edgesFile = TextUtil.makeValidFilename("included-edges-"
                    + layer.getName()) + ".txt";
                String edgesCmFile = TextUtil
                    .makeValidFilename("included-edges-cm-" + layer.getName())
                    + ".txt";

                cmd.println(traceType + " '" + edgesFile + "' w l");
                cmdCm.println(traceType + " '" + edgesCmFile + "' w l");
                cmd3D.println(trace3DType + " '" + edgesFile + "' w l");

                traceType = "replot";
                trace3DType = "replot";
            }

            edgeLayers.printEdgeLengthHistograms(printStreamPool,
                pixelsPerMeter);
        }

        // Released so the edge list is not held after filtering; countNearbyEdges depends on it
        // and cannot run after this point.
        allEdges = null;
    }

    /**
     * Keeps edges at least minFilteringWallLength metres long, with no neighbour check. At 100
     * pixels per metre and a 0.5 m limit, a 40-pixel edge (0.4 m) is dropped and a 50-pixel edge
     * (0.5 m) is kept.
     */
    private void filterShortEdges(DetectedWall layer, Counter edgeCount,
        double numberOfEdges) throws TaskCanceledException {
        List<LayeredEdge2D> allSegments = layer.getSegments();
        List<LayeredEdge2D> includedDuringFiltering = new ArrayList<LayeredEdge2D>();
        List<LayeredEdge2D> excludedDuringFiltering = new ArrayList<LayeredEdge2D>();

        for (LayeredEdge2D edge : allSegments) {
            double lengthM = edge.length() / pixelsPerMeter;

            super.reportProgress(edgeCount.update(1), numberOfEdges);

            if (lengthM < minFilteringWallLength) {
                excludedDuringFiltering.add(edge);
            }
            else {
                includedDuringFiltering.add(edge);
            }
        }
        layer.setClippedSegments(includedDuringFiltering);
        // For a layer with no segments this is 0.0 / 0 in double arithmetic, giving NaN.
        double percentage =
            100.0 * includedDuringFiltering.size() / allSegments.size();

        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerIncludedEdges-" + layer.getName(),
            includedDuringFiltering.size());
        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerExcludedEdges-" + layer.getName(),
            excludedDuringFiltering.size());
        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerIncludedPercentage-" + layer.getName(), percentage);

        if (printStreamPool != null) {
            PrintStream output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("excluded-edges-" + layer.getName()));

            for (Edge2D edge : excludedDuringFiltering) {
                edge.printXY(output);
            }

            output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("included-edges-" + layer.getName()));
            int i = 0;
            for (Edge2D edge : includedDuringFiltering) {
                edge.printXY(output, i++);
            }

            // Having an edge output in centimeters.
            output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("included-edges-cm-" + layer.getName()));
            for (Edge2D edge : includedDuringFiltering) {
                // Scaling edge to centimeters.
                Edge2D scaledEdge =
                    new Edge2D(edge.getBegin().divideMe(pixelsPerMeter)
                        .multiplyMe(100.0), edge.getEnd().divideMe(pixelsPerMeter)
                        .multiplyMe(100.0));
                scaledEdge.printXY(output);
            }
        }

    }

    /**
     * Drops an edge shorter than 1e-6 m, or one shorter than minFilteringWallLength that no edge
     * in allEdges touches at an endpoint. With a 0.5 m limit, a 0.3 m edge that shares an endpoint
     * with another edge is kept, and an isolated one is dropped.
     */
    private void filterEdges(DetectedWall layer, Counter edgeCount,
        double numberOfEdges) throws TaskCanceledException {
        List<LayeredEdge2D> allSegments = layer.getSegments();
        List<LayeredEdge2D> includedDuringFiltering = new ArrayList<LayeredEdge2D>();
        List<LayeredEdge2D> excludedDuringFiltering = new ArrayList<LayeredEdge2D>();

        for (LayeredEdge2D edge : allSegments) {
            double lengthM = edge.length() / pixelsPerMeter;

            // Edges that are long enough get immediately included
            int edgeCountTouchingThis = countNearbyEdges(edge);

            super.reportProgress(edgeCount.update(1), numberOfEdges);

            // The near-zero length test comes first and ignores touching edges, so degenerate
            // edges are dropped even when connected.
            if (lengthM < 1e-06
                || (lengthM < minFilteringWallLength && edgeCountTouchingThis == 0)) {
                excludedDuringFiltering.add(edge);
            }
            else {
                includedDuringFiltering.add(edge);
            }
        }
        layer.setClippedSegments(includedDuringFiltering);
        double percentage =
            100.0 * includedDuringFiltering.size() / allSegments.size();

        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerIncludedEdges-" + layer.getName(),
            includedDuringFiltering.size());
        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerExcludedEdges-" + layer.getName(),
            excludedDuringFiltering.size());
        componentMetrics.addCounter(getName(), CounterType.LAYER_DEBUG,
            "layerIncludedPercentage-" + layer.getName(), percentage);

        if (printStreamPool != null) {
            PrintStream output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("excluded-edges-" + layer.getName()));

            for (Edge2D edge : excludedDuringFiltering) {
                edge.printXY(output);
            }

            output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("included-edges-" + layer.getName()));
            int i = 0;
            for (Edge2D edge : includedDuringFiltering) {
                edge.printXY(output, i++);
            }

            // Having an edge output in centimeters.
            output =
                printStreamPool.getOutput(TextUtil
                    .makeValidFilename("included-edges-cm-" + layer.getName()));
            for (Edge2D edge : includedDuringFiltering) {
                // Scaling edge to centimeters.
                Edge2D scaledEdge =
                    new Edge2D(edge.getBegin().divideMe(pixelsPerMeter)
                        .multiplyMe(100.0), edge.getEnd().divideMe(pixelsPerMeter)
                        .multiplyMe(100.0));
                scaledEdge.printXY(output);
            }
        }

    }

    /**
     * Counts edges in allEdges whose getMinimumEndpointDistance to this edge is under 1e-6 in
     * pixel units. The scan is linear, so filtering one layer costs its size times the size of all
     * non-huge layers, which is why huge layers bypass this check.
     */
    private int countNearbyEdges(UndirectionalEdge2D edge) {
        int edgeCount = 0;

        for (Edge2D e : allEdges) {
            // We do not count identical edges, only nearby edges
            if (e.equals(edge)) {
                continue;
            }
            double d = edge.getMinimumEndpointDistance(e);
            if (d < 1e-06) {
                edgeCount++;
            }
        }
        return edgeCount;
    }

    @Override
    public String getName() {
        // Fixed name used as the key for this filter's metrics counters.
        return "PreprocessingEdgeFilter";
    }

    @Override
    public String getDescription() {
        return "Filtering out extra edges";
    }
}
