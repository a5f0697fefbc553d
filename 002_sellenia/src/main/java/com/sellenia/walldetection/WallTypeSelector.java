/*
 * Picks the wall type for a detected wall from the layered edges it was built from. detectWallType
 * updates two counters and calls selectWallType, which keeps the source edges, and their
 * neighbours from EdgeLayerManager, that lie parallel to the wall. No parallel edge, a generated
 * door or a single known type give a quick answer. Otherwise the candidate edges go into a
 * conflict graph whose partitions are scored with MinAttenuationSelector and getAttenuation.
 * Thresholds are derived once in the constructor from the pixels-per-metre scale.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.util.EdgeUtils2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.util.Counter;
import com.sellenia.util.MaxScoreSelector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class WallTypeSelector implements WallTypeDetector {
    private EdgeLayerManager layers;

    private MinAttenuationSelector minSelector;

    /**
     * Largest angle difference, in degrees as passed in, for two edges to count as parallel.
     */
    private double maxAngleDelta;

    /**
     * Separation limit passed to every isParallel test, derived from the maximum wall thickness in
     * metres.
     */
    private double maxSeparationPix;

    private double minParallelOverlapPix;

    /**
     * Extra limit on the distance that isParallel reports, used only when linking candidate edges
     * in the conflict graph.
     */
    private double maxParallelDistancePix;

    /**
     * Counts calls whose source held an edge from a generated door layer.
     */
    private Counter preferredCounter = new Counter();

    private Counter resolvedCounter = new Counter();

    /**
     * The debug log prints each setting next to its derived pixel value, which is the place to
     * check a conversion.
     */
    public WallTypeSelector(EdgeLayerManager layers, double scalePixelsPerMeter, double maxWallThicknessM, double maxAngleDeltaDegrees, double minParallelOverlapForParallelEdgesCm, double maxParallelDistanceEdgesAreOverlapingCm) {
        this.layers = layers;
        this.minSelector = new MinAttenuationSelector(layers);
        this.maxAngleDelta = maxAngleDeltaDegrees;
        this.maxSeparationPix = Percentages.multiply(maxWallThicknessM, scalePixelsPerMeter);
        this.minParallelOverlapPix = Percentages.fractionOf(minParallelOverlapForParallelEdgesCm, scalePixelsPerMeter);
        this.maxParallelDistancePix = Percentages.fractionOf(maxParallelDistanceEdgesAreOverlapingCm, scalePixelsPerMeter);

        WallDetectorLogger.getDebugLogger().debug("layerInfoManager:" + layers);
        WallDetectorLogger.getDebugLogger().debug("scalePixelsPerMeter:" + scalePixelsPerMeter);
        WallDetectorLogger.getDebugLogger().debug("maxWallThicknessM:" + maxWallThicknessM);
        WallDetectorLogger.getDebugLogger().debug("maxSeparationPix:" + maxSeparationPix);
        WallDetectorLogger.getDebugLogger().debug("maxAngleDeltaDegrees:" + maxAngleDeltaDegrees);
        WallDetectorLogger.getDebugLogger().debug("minParallelOverlapForParallelEdgesCm:" + minParallelOverlapForParallelEdgesCm);
        WallDetectorLogger.getDebugLogger().debug("minParallelOverlapForParallelEdgesPix:" + minParallelOverlapPix);
        WallDetectorLogger.getDebugLogger().debug("maxParallelDistanceEdgesAreOverlapingCm:" + maxParallelDistanceEdgesAreOverlapingCm);
        WallDetectorLogger.getDebugLogger().debug("maxParallelDistanceEdgesAreOverlapingPix:" + maxParallelDistancePix);
    }

    @Override
    public WallType detectWallType(IDPoint start, IDPoint end, Set<LayeredEdge2D> source) {
        // The break keeps this to one count per call, however many door edges there are.
        for (LayeredEdge2D e : source) {
            DetectedWall layer = layers.getLayer(e.getLayer());
            if (layer.isGeneratedDoor()) {
                preferredCounter.update(1);
                break;
            }
        }
        WallType result = selectWallType(start, end, source);
        if (DetectedWall.isDoorType(result)) {
            resolvedCounter.update(1);
        }
        return result;
    }

    /**
     * Returns before any graph work in four cases: with no parallel edge it falls back to the full
     * source, a generated door wins, no known type gives UnknownWallType, and a single known type
     * is returned as is.
     */
    private WallType selectWallType(IDPoint start, IDPoint end, Set<LayeredEdge2D> source) {
        Edge2D wallEdge = new Edge2D(start, end);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Selecting wall type for wall:" + wallEdge + " source:" + source.size() + " edges");
            WallDetectorLogger.getDebugLogger().trace(Arrays.toString(source.toArray()));
        }
        // May hold neighbour edges that were not in source.
        Set<LayeredEdge2D> parallelSource = findParallelEdges(source, wallEdge);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Parallel edges:" + Arrays.toString(parallelSource.toArray()));
        }
        // Non-parallel source edges are used here, so a wall touched only at an angle still gets a
        // type.
        if (parallelSource.isEmpty()) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Only edges that are not parallel to wallEdge found");
            }
            WallType selected = minSelector.selectMinAttenuationType(source);
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Result type is " + selected + " attenuation:" + getAttenuation(selected));
            }
            return selected;
        }
        Map<LayeredEdge2D, WallType> candidates = new HashMap<>();
        Set<WallType> typeSet = new HashSet<>();
        // The first generated door layer met, in the set's iteration order, returns at once;
        // unknown types stay out of both the candidates and the type set.
        for (LayeredEdge2D e : parallelSource) {
            DetectedWall layer = layers.getLayer(e.getLayer());
            WallType candidateType = layer.getWallType();
            if (UnknownWallType.INSTANCE.equals(candidateType)) {
                continue;
            }
            if (layer.isGeneratedDoor()) {
                return candidateType;
            }
            candidates.put(e, candidateType);
            typeSet.add(candidateType);
        }
        if (candidates.isEmpty()) {
            return UnknownWallType.INSTANCE;
        }
        // Example: three parallel edges all of the same wall type give a one-element typeSet, and
        // that type is returned without building a graph.
        if (typeSet.size() == 1) {
            WallType selectedType = typeSet.iterator().next();
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Trivial selection, only single type availble:" + selectedType);
            }
            return selectedType;
        }
        // One node per candidate edge; the two maps translate between edges and node keys when
        // partitions are read back.
        ConflictGraph conflictGraph = GraphFactory.getInstance().createConflictGraph();
        ClusterModel model = conflictGraph.getClusterModel();
        Map<LayeredEdge2D, Key> edgeToNode = new HashMap<>();
        Map<Key, LayeredEdge2D> nodeToEdge = new HashMap<>();
        LayeredEdge2D[] candidateEdges = candidates.keySet().toArray(new LayeredEdge2D[0]);
        for (int i = 0; i < candidateEdges.length; i++) {
            LayeredEdge2D e = candidateEdges[i];
            Assignment assignment = conflictGraph.addNode();
            edgeToNode.put(e, assignment.getKey());
            nodeToEdge.put(assignment.getKey(), e);
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("node:" + assignment.getKey() + " edge:" + e);
            }
        }
        // Connect every pair of candidate edges that lie close enough to overlap
        for (int i = 0; i < candidateEdges.length; i++) {
            LayeredEdge2D ei = candidateEdges[i];
            for (int j = 0; j < candidateEdges.length; j++) {
                if (i != j) {
                    LayeredEdge2D ej = candidateEdges[j];
                    // A pair is linked only if the edges are parallel under the constructor
                    // thresholds and their reported distance is at most maxParallelDistancePix;
                    // each linked pair is connected twice, as (i, j) and as (j, i).
                    if (isWithinSeparation(ei, ej)) {
                        // A GraphException from connect is caught, and the loop goes on with the
                        // next pair.
                        try {
                            conflictGraph.connect(model.resolve(edgeToNode.get(ei)), model.resolve(edgeToNode.get(ej)));
                        } catch (GraphException e) {
                        }
                    }
                }
            }
        }
        // If solve reports no solution, the code after the found branch falls back to
        // MinAttenuationSelector over all parallel edges.
        SearchFactory searchFactory = new DefaultSearchFactory(model);
        SearchResult result = searchFactory.createState(conflictGraph.getGraph());
        boolean found = searchFactory.solve(result);
        MaxScoreSelector selector = new MaxScoreSelector();
        if (found) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Found multiple non overlaping components:" + result.getPartitionCount());
            }
            // Each partition is mapped back to its edges and given one type by
            // MinAttenuationSelector, scored by getAttenuation. Example: partition A contributes
            // the type chosen from its edges, partition B one 8 dB type, and MaxScoreSelector
            // decides between the two scores.
            for (int i = 0; i < result.getPartitionCount(); i++) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Component:" + i);
                }
                Set<Key> component = result.getPartition(i);
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace(Arrays.toString(component.toArray()));
                }
                Set<LayeredEdge2D> componentEdgeSet = new HashSet<>();
                for (Key k : component) {
                    componentEdgeSet.add(nodeToEdge.get(k));
                }
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace(Arrays.toString(componentEdgeSet.toArray()));
                }
                WallType componentMinType = minSelector.selectMinAttenuationType(componentEdgeSet);
                double attenuation = getAttenuation(componentMinType);
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Component selected type:" + componentMinType + " attenuation:" + attenuation);
                }
                selector.update(componentMinType, attenuation);
            }
            // With no partitions the selector stays empty and the result is UnknownWallType.
            if (selector.hasValue()) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Result type is " + selector.get() + " attanuation:" + getAttenuation((WallType) selector.get()));
                }
                return (WallType) selector.get();
            }
            return UnknownWallType.INSTANCE;
        }
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Only overlaping edges found");
        }
        // Passes parallelSource rather than the candidates, so unknown types reach the selector,
        // which skips them itself.
        WallType selected = minSelector.selectMinAttenuationType(parallelSource);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Result type is " + selected + " attanuation:" + getAttenuation(selected));
        }
        return selected;
    }

    /**
     * Tests each source edge and each of its neighbours against the wall edge with the same
     * thresholds; an edge reached twice appears once in the set. The neighbour map must be set in
     * EdgeLayerManager first.
     */
    private Set<LayeredEdge2D> findParallelEdges(Set<LayeredEdge2D> source, Edge2D wallEdge) {
        Set<LayeredEdge2D> parallelSource = new HashSet<>();
        for (LayeredEdge2D e : source) {
            Map<LayeredEdge2D, Integer> eN = layers.getNeighbours(e);
            if (EdgeUtils2D.isParallel(wallEdge, e, maxSeparationPix, minParallelOverlapPix, maxAngleDelta)) {
                parallelSource.add(e);
            }
            for (LayeredEdge2D eNe : eN.keySet()) {
                if (EdgeUtils2D.isParallel(wallEdge, eNe, maxSeparationPix, minParallelOverlapPix, maxAngleDelta)) {
                    parallelSource.add(eNe);
                }
            }
        }
        return parallelSource;
    }

    /**
     * Width in metres times dB per metre, e.g. 0.2 m times 10 dB/m = 2 dB.
     */
    private double getAttenuation(WallType type) {
        double factor = type.getAttenuation().todBPerMeter();
        return type.getWidth().toMetres() * factor;
    }

    /**
     * The AtomicReference only carries the distance out of isParallel; a non-parallel pair is
     * never linked, whatever its distance.
     */
    private boolean isWithinSeparation(LayeredEdge2D ei, LayeredEdge2D ej) {
        AtomicReference<Double> distance = new AtomicReference<>();
        if (EdgeUtils2D.isParallel(ei, ej, maxSeparationPix, minParallelOverlapPix, maxAngleDelta, distance)) {
            return distance.get() <= maxParallelDistancePix;
        }
        return false;
    }

    @Override
    public int getResolvedCount() {
        return resolvedCounter.getValue();
    }

    @Override
    public int getPreferredCount() {
        return preferredCounter.getValue();
    }
}
