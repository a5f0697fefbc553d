/*
 * Converts the CAD paths of every enabled layer into sampled polylines, then either hands each
 * polyline to an EdgeJunctionFinder as a door candidate or reduces it to straight edges that are
 * added to the layer. setup must run first: it scales the metre settings by pixelsPerMeter and
 * stores the layer manager and junction finder. resetProgress then runs two tasks in order.
 * BuildPaths samples each path at a fixed step (a finer one for compact paths) and splits it into
 * PathBuilder sub-paths on gaps or sharp turns. ProcessPaths drops sub-paths with too few points
 * and large axis-aligned outlines, collects junctions into groupsByLayer, and feeds the remaining
 * edges through PathEdgeGrouper.
 */
package com.sellenia.walldetection;

import static com.sellenia.model.wall.detection.cad.WallDetectorLogger.getDebugLogger;
import static com.sellenia.performance.metric.ComponentMetrics.CounterType.DEBUG;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.math.series.Average;
import com.sellenia.math.series.MinMaxCalculator;
import com.sellenia.model.wall.detection.cad.config.PathPreprocessorConfig;
import com.sellenia.model.wall.detection.cad.layer.CadPaths;
import com.sellenia.model.wall.detection.cad.layer.CadPaths.PathSegType;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class CadPathPreprocessor extends AbstractComponentTask implements PathPreprocessor {
    private static final Logger LOG = Logger.getLogger(CadPathPreprocessor.class);

    /**
     * Source of the enabled layers and the bounding box; it stays null until setup is called.
     */
    private EdgeLayerManager layerManager;

    private double pathSampleDeltaPix;
    private double pixelsPerMeter;

    /**
     * Counts paths per segment type; a path adds one to each type it touches, however many of its
     * points fall on that type.
     */
    private Map<CadPaths.PathSegType, Counter> segTypeCounters = new HashMap<>();

    private Average edgeLengthAverage = new Average();
    private MinMaxCalculator edgeLengthMinMax = new MinMaxCalculator();

    private Counter totalSegmentsCounter = new Counter();
    private Counter invalidSegmentsCounter = new Counter();

    private Counter unsupportedSegTypeCounter = new Counter();
    private Counter addedEdgeCounter = new Counter();
    private Counter doorCandidateCounter = new Counter();

    /**
     * The pixel fields below are derived in setup from metre settings scaled by pixelsPerMeter.
     */
    private double minSegmentLengthPix;
    private double doorPathSampleDeltaPix;
    private double dimensionSampleDeltaPix;
    private Rectangle2D bounds;
    /**
     * Junctions found per layer, returned by getResults. Fields like this and the counters are
     * filled during resetProgress and never cleared.
     */
    private Map<DetectedWall, List<EdgeJunction>> groupsByLayer = new HashMap<>();
    private EdgeJunctionFinder pathProcessor;
    private double maxEdgeAngleDeltaDegrees;
    private double doorMaxBoundingPix;

    public CadPathPreprocessor(ComponentGroup parentGroup) {
        super(parentGroup);
        super.addTask("BuildPaths", "Building paths");
        super.addTask("ProcessPaths", "Processing paths to find doors and emulate paths with edges");
    }

    @Override
    public void setup(EdgeLayerManager layerManager, double pixelsPerMeter, PathPreprocessorConfig config,
            EdgeJunctionFinder pathProcessor) {
        this.layerManager = layerManager; 
        this.bounds = layerManager.getBoundingBox();
        this.pixelsPerMeter = pixelsPerMeter;
        this.pathSampleDeltaPix = Percentages.multiply(config.getPathSampleDeltaM(), pixelsPerMeter);
        this.dimensionSampleDeltaPix = Percentages.multiply(config.getDimensionCheckingPathSampleDeltaM(), pixelsPerMeter);
        this.doorPathSampleDeltaPix = Percentages.multiply(config.getDoorPathSampleDeltaM(), pixelsPerMeter);
        this.minSegmentLengthPix = Percentages.multiply(config.getMinPathSegmentLenghtM(), pixelsPerMeter);
        this.maxEdgeAngleDeltaDegrees = config.getMaxAllowedPathSegmentEdgeAngleDeltaDegrees();
        // The compactness limit is twice the maximum door width; for example, 1 m at 100 px/m
        // gives 200 px.
        this.doorMaxBoundingPix = Percentages.multiply(2.0 * config.getDoorMaxWidthM(), pixelsPerMeter);
        this.pathProcessor = pathProcessor;
        componentMetrics.addCounter(
                getName(), DEBUG, "pathSampleDeltaM", config.getPathSampleDeltaM());
        componentMetrics.addCounter(getName(), DEBUG, "pathSampleDeltaPix", pathSampleDeltaPix);
        componentMetrics.addCounter(
                getName(), DEBUG, "doorPathSampleDeltaM", config.getDoorPathSampleDeltaM());
        componentMetrics.addCounter(
                getName(), DEBUG, "doorPathSampleDeltaPix", doorPathSampleDeltaPix);
        componentMetrics.addCounter(
                getName(), DEBUG, "dimensionCheckingPathSampleDeltaM",
                config.getDimensionCheckingPathSampleDeltaM());
        componentMetrics.addCounter(
                getName(), DEBUG, "dimensionCheckingPathSampleDeltaPix", dimensionSampleDeltaPix);
        componentMetrics.addCounter(
                getName(), DEBUG, "subPathMaxEdgeAngleDegrees", maxEdgeAngleDeltaDegrees);
        componentMetrics.addCounter(
                getName(), DEBUG, "minPathSegmentLenghtM",
                config.getMinPathSegmentLenghtM());
        componentMetrics.addCounter(
                getName(), DEBUG, "minPathSegmentLenghtPix", minSegmentLengthPix);
        componentMetrics.addCounter(
                getName(), DEBUG, "pathAccurateSamplingMaxBoundingBoxDimensionPix", doorMaxBoundingPix);
        componentMetrics.addCounter(
                getName(), DEBUG, "doorMaxWidthM", config.getDoorMaxWidthM());
    }

    /**
     * Sums the path counts of enabled layers that have CAD paths. The result is the progress total
     * for the BuildPaths task.
     */
    private int countAllPaths() {
        int result = 0;

        for (DetectedWall layer : layerManager.getEnabledLayers()) {
            Optional<CadPaths> paths = layer.getCadPaths();
            if (paths.isPresent()) {
                result += paths.get().getNumberOfPaths();
            }
        }

        return result;
    }

    /**
     * Returns the counter for a segment type, creating and storing it on first use.
     */
    private Counter segTypeCounter(CadPaths.PathSegType segType) {
        Counter counter = segTypeCounters.get(segType);
        if (counter == null) {
            counter = new Counter();
            segTypeCounters.put(segType, counter);
        }
        return counter;
    }

    @Override
    public void resetProgress() throws TaskCanceledException {
        // Builders are kept per layer and per path index so the second task can process them layer
        // by layer.
        long startTime = System.currentTimeMillis();
        Map<DetectedWall, Map<Integer, List<PathBuilder>>> buildersByLayer = new HashMap<>();

        super.startTask("BuildPaths");
        // A double, so it can be passed directly as the progress total.
        double total = countAllPaths();
        Counter pathIndex = new Counter();
        Counter totalCreatedEdges = new Counter();
        for (DetectedWall layer : layerManager.getEnabledLayers()) {
            Optional<CadPaths> paths = layer.getCadPaths();
            if (paths.isPresent()) {
                if (getDebugLogger().isTraceEnabled()) {
                    getDebugLogger().trace("Layer " + layer.getName() + " contains " + paths.get().getNumberOfPaths()
                            + " paths, processing...");
                }
                Map<Integer, List<PathBuilder>> builders = buildPathsForLayer(layer, paths.get(), pathIndex, total);
                if (!builders.isEmpty()) {
                    buildersByLayer.put(layer, builders);
                    // collectBuilders gives every sub-path created for the layer, so ProcessPaths
                    // progress runs over sub-paths, not source paths.
                    totalCreatedEdges.update(collectBuilders(builders).size());
                }
            }
        }
        super.endTask("BuildPaths");
        componentMetrics.addCounter(getName(), "totalNumberOfSVGPaths", total);

        super.startTask("ProcessPaths");

        // The same counter is reused as the progress position for the second task, so it must
        // start again from zero.
        pathIndex.reset();
        total = totalCreatedEdges.getValue();
        Counter doorLayerCount = new Counter();
        for (Map.Entry<DetectedWall, Map<Integer, List<PathBuilder>>> entry : buildersByLayer.entrySet()) {
            if (processLayerPaths(entry.getKey(), entry.getValue(), pathIndex, total)) {
                doorLayerCount.update(1);
            }
        }

        super.endTask("ProcessPaths");

        long endTime = System.currentTimeMillis();
        // At this point total holds the number of sub-paths, not the SVG path count reported
        // earlier.
        componentMetrics.addCounter(getName(), "totalNumberOfPaths", total);
        componentMetrics.addCounter(getName(), "numberOfDoorLayers", doorLayerCount.getValue());
        componentMetrics.addCounter(
                getName(), "totalDoorCandidates", doorCandidateCounter.getValue());
        getDebugLogger().debug("Path processing took " + (endTime - startTime) / 1000.0 + "s");
        componentMetrics.addCounter(getName(), "totalSegments", totalSegmentsCounter.getValue());
        componentMetrics.addCounter(getName(), "totalInvalidSegments", invalidSegmentsCounter.getValue());
        componentMetrics.addCounter(getName(), "totalUnsupportedSegTypeSegments", unsupportedSegTypeCounter.getValue());
        componentMetrics.addCounter(getName(), "totalNumberOfEdgesAdded", addedEdgeCounter.getValue());
        for (Map.Entry<CadPaths.PathSegType, Counter> entry : segTypeCounters.entrySet()) {
            componentMetrics.addCounter(getName(), "subTypeSegmentCount-" + entry.getKey().name(), entry.getValue().getValue());
        }
        // The length statistics are gathered in pixels by addPathEdges and converted back to
        // metres here.
        componentMetrics.addCounter(
                getName(), "avgAddedPathEdgeLenghtM",
                Percentages.ratio(edgeLengthAverage.getValue(), pixelsPerMeter));
        componentMetrics.addCounter(
                getName(), "minAddedPathEdgeLenghtM",
                Percentages.ratio(edgeLengthMinMax.getMinValue(), pixelsPerMeter));
        componentMetrics.addCounter(
                getName(), "maxAddedPathEdgeLenghtM",
                Percentages.ratio(edgeLengthMinMax.getMaxValue(), pixelsPerMeter));
    }

    /**
     * Samples each path at distances 0, delta, 2·delta, … up to its length, one PathBuilder
     * sub-path at a time. Returns the builders keyed by path index; a path that produces no
     * in-bounds point gets no entry.
     */
    private Map<Integer, List<PathBuilder>> buildPathsForLayer(
            DetectedWall layer, CadPaths paths, Counter pathIndex, double total) throws TaskCanceledException {
        double delta = pathSampleDeltaPix;
        if (getDebugLogger().isDebugEnabled()) {
            getDebugLogger().debug("Building paths for Layer name:" + layer.getName());
        }
        int globalIndex = 0;
        Map<Integer, List<PathBuilder>> buildersByPathIndex = new HashMap<>();
        for (int index = 0; index < paths.getNumberOfPaths(); index++) {
            // skipping paths nearly as long as the bounding box circumference
            float lenPix = paths.getTotalLenght(index);
            // For example, with a bounding box circumference of 3000 px, any path longer than 2700
            // px is skipped.
            if (lenPix > 0.9 * layerManager.getBoundingBox().getCircumferenceLength()) {
                getDebugLogger().debug("Skipping path with lenght:" + lenPix + " from layer " + layer.getName());
                pathIndex.update(1);
                continue;
            }
            
            // The step is reset for each path because the compact-path choice below applies only
            // to the current path.
            delta = pathSampleDeltaPix;
            // if it looks like a door, sample with high accuracy
            if (isCompactPath(paths, index)) {
                delta = doorPathSampleDeltaPix;
            }
            float totalLen = lenPix;
            float distFromStart = 0;
            Set<PathSegType> segTypesSeen = new HashSet<>();
            PathBuilder builder = null;
            while (distFromStart < totalLen) {
                Point2D point = paths.getPointAt(index, distFromStart);
                if (point == null) {
                    LOG.debug("point in path is null pathIndex:" + index + " pathTotalLenghtPix:" + totalLen + " distFromStartPix:" + distFromStart);
                }
                // Out-of-bounds samples are skipped without ending the current builder. A later
                // in-bounds sample then starts a new builder only if it is more than three steps
                // away from the last point.
                if (!bounds.includes(point)) {
                    distFromStart += delta;
                    continue;
                }
                // For example, with delta 5 px, a jump of more than 15 px from the previous point
                // counts as a gap.
                boolean tooFarFromLast = builder != null
                        ? builder.distanceFromLast(point) > 3.0 * delta
                        : false;
                boolean hadBigAngleChange = builder != null
                        ? builder.maxAngleChange(point) >= maxEdgeAngleDeltaDegrees
                        : false;
                // start a new sub-path on a gap or a sharp turn; a turn keeps the sub-paths connected
                if (builder == null || tooFarFromLast || hadBigAngleChange) {
                    PathBuilder previousBuilder = builder;
                    builder = newBuilder(index, buildersByPathIndex);
                    builder.setTotalLength(totalLen);
                    // After a turn without a gap, the new builder starts at the previous builder's
                    // last point, so consecutive sub-paths share a vertex.
                    if (hadBigAngleChange && !tooFarFromLast && previousBuilder != null) {
                        builder.addPoint(previousBuilder.lastPoint());
                    }
                }
                builder.addPoint(point);
                int segNumber = paths.getPathSegAtLength(index, distFromStart);
                int numSegments = paths.getNumPathSegments(index);
                if (segNumber < 0 || segNumber >= numSegments) {
                    LOG.debug("Tried to access non-existing path segment. "
                            + "pathIndex:" + index + " pathTotalLenghtPix:" + totalLen + " distFromStartPix:" + distFromStart
                            + " segNumber:" + segNumber + " numSegments:" + numSegments);
                }
                CadPaths.PathSegType segType = paths.getPathSegType(index, segNumber);
                segTypesSeen.add(segType);
                // The builder keeps only the first type recorded for each segment number, so each
                // segment is counted once in countSegTypes.
                builder.recordSegType(segNumber, segType);
                if (printStreamPool != null) {
                    PrintStream output = printStreamPool.getOutput("input-paths-" + TextUtil.makeValidFilename(layer.getName()));
                    double distFromLast = builder != null ? builder.distanceFromLast(point) : 0;
                    double maxAngle = builder != null ? builder.maxAngleChange(point) : 0;
                    // Debug output: one row per sample, with the gap and angle decisions that
                    // shaped the sub-paths.
                    point.printXY(output,
                            new double[] {
                                globalIndex++,
                                index,
                                distFromLast,
                                tooFarFromLast ? 1 : 0,
                                maxAngle,
                                hadBigAngleChange ? 1 : 0,
                                distFromStart,
                                totalLen,
                                segNumber,
                                numSegments,
                                segType.ordinal() });
                }
                distFromStart += delta;
            }
            if (printStreamPool != null) {
                PrintStream output = printStreamPool.getOutput("input-paths-" + TextUtil.makeValidFilename(layer.getName()));
                output.println();
            }
            for (PathSegType segType : segTypesSeen) {
                segTypeCounter(segType).update(1);
            }
            // Progress is reported before the increment; skipped paths only increment the counter.
            super.reportProgress("BuildPaths", pathIndex.getValue(), total);
            pathIndex.update(1);
        }
        // Debug output: every sub-path per layer, plus a histogram of how many sub-paths each
        // source path was split into.
        if (printStreamPool != null) {
            PrintStream output = printStreamPool.getOutput("input-subpaths-" + TextUtil.makeValidFilename(layer.getName()));
            CompactHistogram histograms = new CompactHistogram();
            int curPathIndex = 0;
            for (Map.Entry<Integer, List<PathBuilder>> entry : buildersByPathIndex.entrySet()) {
                histograms.add(entry.getValue().size(), 1.0);
                for (PathBuilder builder : entry.getValue()) {
                    builder.toPath().print(output, curPathIndex++, builder.getIndex());
                }
            }
            String name = "pathNumBuildersHist-layer-" + layer.getName() + "-hist-counts";
            histograms.printCounts(printStreamPool.getOutput(TextUtil.makeValidFilename(name)));
        }
        return buildersByPathIndex;
    }

    /**
     * Samples the path at dimensionSampleDeltaPix and tracks its X and Y extent over in-bounds
     * points. It returns false as soon as both extents exceed doorMaxBoundingPix. A path that is
     * long in only one direction, such as a 5000 px by 0 px line, therefore still returns true. A
     * path with no in-bounds samples also returns true.
     */
    private boolean isCompactPath(CadPaths paths, int pathIndex) {
        MinMaxCalculator minMaxX = new MinMaxCalculator();
        MinMaxCalculator minMaxY = new MinMaxCalculator();

        float distFromStart = 0;
        float totalLen = paths.getTotalLenght(pathIndex);
        while (distFromStart < totalLen) {
            Point2D point = paths.getPointAt(pathIndex, distFromStart);
            if (!bounds.includes(point)) {
                distFromStart += dimensionSampleDeltaPix;
                continue;
            }
            minMaxX.update(point.getX());
            minMaxY.update(point.getY());
            if (minMaxX.getRange() > doorMaxBoundingPix && minMaxY.getRange() > doorMaxBoundingPix) {
                return false;
            }
            distFromStart += dimensionSampleDeltaPix;
        }
        return true;
    }

    /**
     * Registers the layer with the junction finder, then handles each sub-path in turn. A sub-path
     * for which findJunction returns a junction becomes a door candidate. Any other sub-path is
     * turned into layer edges. Returns true when at least one junction was found for the layer.
     */
    private boolean processLayerPaths(
            DetectedWall layer, Map<Integer, List<PathBuilder>> allBuilders, Counter pathIndex, double total)
            throws TaskCanceledException {
        pathProcessor.addLayer(layer);

        List<EdgeJunction> groups = new ArrayList<>();
        Counter totalSegmentCount = new Counter();
        Counter invalidSegmentCount = new Counter();
        Counter unsupportedSegTypeCount = new Counter();
        Counter doorCandidateCount = new Counter();

        for (PathBuilder builder : collectBuilders(allBuilders)) {
            // One point cannot form an edge; such sub-paths count as invalid and are skipped.
            if (!builder.hasEnoughPoints()) {
                invalidSegmentCount.update(1);
                pathIndex.update(1);
                continue;
            }
            EdgePath2D path = builder.toPath();
            // Large outlines are checked before junction lookup, so they never become door
            // candidates or wall edges.
            if (isCircularPath(path, builder.countSegTypes(), builder.getTotalLength())) {
                pathIndex.update(1);
                if (getDebugLogger().isDebugEnabled()) {
                    getDebugLogger().debug("Skipping path with lenght:" + builder.getTotalLength() + " from layer " + layer.getName());
                }
                continue;
            }
            EdgeJunction group = pathProcessor.findJunction(path);
            if (group != null) {
                groups.add(group);
                doorCandidateCount.update(1);
            } else {   
                // The running segment count is passed only as the index written to the path-edges
                // debug output.
                addPathEdges(layer, path.getEdges(), totalSegmentCount.getValue());
                totalSegmentCount.update(1);
            }
            super.reportProgress("ProcessPaths", pathIndex.getValue(), total);
            pathIndex.update(1);
        }
        // Stored even when empty, so every processed layer has an entry in the results.
        groupsByLayer.put(layer, groups);
        totalSegmentsCounter.update(totalSegmentCount.getValue());
        invalidSegmentsCounter.update(invalidSegmentCount.getValue());
        unsupportedSegTypeCounter.update(unsupportedSegTypeCount.getValue());
        doorCandidateCounter.update(doorCandidateCount.getValue());
        return !groups.isEmpty();
    }
    
    private static final Point2D X_AXIS = new Point2D(1.0, 0.0);
    private static final Point2D Y_AXIS = new Point2D(0.0, 1.0);

    /**
     * Returns true only when all three conditions hold. First, the sub-path uses no segment types
     * other than UNKNOWN, MOVETO, LINETO and CLOSEPATH. Second, its source path is longer than 70%
     * of the bounding box circumference. Third, at most four of its edges are off-axis. Removing
     * types from the key set also removes them from the map, which countSegTypes builds fresh for
     * each call.
     */
    private boolean isCircularPath(EdgePath2D path, Map<PathSegType, Counter> segTypeCounts, float totalLen) {
        Set<PathSegType> segTypes = segTypeCounts.keySet();
        segTypes.remove(PathSegType.UNKNOWN);
        segTypes.remove(PathSegType.MOVETO);
        segTypes.remove(PathSegType.LINETO);
        segTypes.remove(PathSegType.CLOSEPATH);
        if (segTypes.isEmpty() && totalLen > 0.7 * layerManager.getBoundingBox().getCircumferenceLength()) {
            int numEdgesWithoutRightAngle = 0;
            for (Edge2D edge : path.getEdges()) {      
                // An edge counts as off-axis only when its normalized angles to both the X and Y
                // axes are away from zero by more than 1e-6.
                double alpha = AngleMath.checkAngleDegrees(Math.toDegrees(edge.getVector().getAngle(X_AXIS)), 180.0);
                double beta = AngleMath.checkAngleDegrees(Math.toDegrees(edge.getVector().getAngle(Y_AXIS)), 180.0);
                if (Math.abs(alpha) > 1.0E-6 && Math.abs(beta) > 1.0E-6) {
                    numEdgesWithoutRightAngle++;
                }
            }
            // A rectangle-like outline has at most four off-axis edges; more than four means the
            // path is not treated as such an outline.
            if (numEdgesWithoutRightAngle > 4) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Flattens all builders of a layer into one set; iteration order is unspecified.
     */
    private Set<PathBuilder> collectBuilders(Map<Integer, List<PathBuilder>> buildersByPathIndex) {
        Set<PathBuilder> result = new HashSet<>();
        for (List<PathBuilder> builders : buildersByPathIndex.values()) {
            result.addAll(builders);
        }
        return result;
    }

    /**
     * Creates a builder for the path index and appends it to that index's list, so all sub-paths
     * of a path stay together in creation order.
     */
    private PathBuilder newBuilder(int pathIndex, Map<Integer, List<PathBuilder>> buildersByPathIndex) {
        PathBuilder result = new PathBuilder(pathIndex);
        List<PathBuilder> builders = buildersByPathIndex.get(pathIndex);
        if (builders == null) {
            builders = new ArrayList<>();
            buildersByPathIndex.put(pathIndex, builders);
        }
        builders.add(result);
        return result;
    }

    /**
     * Groups consecutive edges whose directions stay within maxEdgeAngleDeltaDegrees, and replaces
     * each group with one straight edge from the first edge's begin to the last edge's end. Edges
     * shorter than minSegmentLengthPix are dropped; for example, 0.05 m at 100 px/m means a 5 px
     * minimum. The kept edges are added to the layer in one call.
     */
    private void addPathEdges(DetectedWall layer, List<Edge2D> edges, int pathIndex) {
        PathEdgeGrouper edgeGrouper = new PathEdgeGrouper(edges, maxEdgeAngleDeltaDegrees);
        List<List<Edge2D>> groups = edgeGrouper.groupEdges();

        List<LayeredEdge2D> layeredEdges = new ArrayList<>();
        int groupIndex = 0;
        for (List<Edge2D> group : groups) {
            Point2D begin = group.get(0).getBegin();
            Point2D end = group.get(group.size() - 1).getEnd();
            if (printStreamPool != null) {
                PrintStream output = printStreamPool.getOutput(TextUtil.makeValidFilename("path-edge-groups-" + layer.getName()));
                for (Edge2D edge : group) {
                    edge.printXY(output, groupIndex);
                }
            }
            LayeredEdge2D newEdge = new LayeredEdge2D(begin, end, layer.getId());
            // Only kept edges update the length statistics reported by resetProgress.
            if (newEdge.length() >= minSegmentLengthPix) {
                layeredEdges.add(newEdge);
                addedEdgeCounter.update(1);
                edgeLengthAverage.update(newEdge.length());
                edgeLengthMinMax.update(newEdge.length());
            } else {
                if (getDebugLogger().isTraceEnabled()) {
                    getDebugLogger().trace("Skipping path segment with lenght:" + newEdge.length());
                }
                if (printStreamPool != null) {
                    PrintStream output = printStreamPool.getOutput(TextUtil.makeValidFilename("skipped-path-edge-groups-" + layer.getName()));
                    for (Edge2D edge : group) {
                        edge.printXY(output, groupIndex);
                    }
                }

            }
            groupIndex++;
        }
        layer.addSegments(layeredEdges);

        if (printStreamPool != null) {
            PrintStream output = printStreamPool.getOutput(TextUtil.makeValidFilename("path-edges-" + layer.getName()));
            for (UndirectionalEdge2D edge : layeredEdges) {
                edge.printXY(output, pathIndex);
            }
        }
    }

    @Override
    public String getName() {
        return "PreprocessPaths";
    }

    @Override
    public String getDescription() {
        return "Preprocessing cad paths";
    }

    @Override
    public Map<DetectedWall, List<EdgeJunction>> getResults() {
        return groupsByLayer;
    }
}
