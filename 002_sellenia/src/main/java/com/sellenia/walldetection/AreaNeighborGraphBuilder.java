/*
 * Builds one neighbor graph per map over that map's planning areas and wraps the graphs in an
 * AreaNeighborLookup. Callers set the three distances and the PlanningAreas, then call build,
 * which validates them and runs buildAreaGraph for each map. buildAreaGraph makes one node per
 * area and adds edges that carry the minimum distance between the areas' AP deployment areas.
 * buildSamplePairs then samples the target planning area boundaries of both areas on each edge,
 * and pairs each point of one area with the nearest close point of the other.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.collections.OrderedObjectPair;
import com.sellenia.util.collections.UnorderedObjectPair;
import com.sellenia.util.id.IdManager;
import com.sellenia.util.id.UnsynchronizedIdManager;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public class AreaNeighborGraphBuilder implements NeighborGraphBuilder {
    private static Logger logger = Logger.getLogger("com.sellenia.planning.environment.area");

    private PlanningAreas planningAreas;
    private Optional<ComponentMetrics> metrics = Optional.empty();
    private Optional<PrintStreamPool> printStreamPool = Optional.empty();

    /**
     * All three distances start as NaN, so build fails in validateInputs until setDistances
     * supplies finite positive values.
     */
    private double maxNeighborDistanceM = Double.NaN;
    private double samplePointDistanceM = Double.NaN;
    private double neighborPointDeltaM = Double.NaN;

    @Override
    public NeighborGraphBuilder setDistances(double maxNeighborDistanceM, double samplePointDistanceM,
            double neighborPointDeltaM) {
        this.maxNeighborDistanceM = maxNeighborDistanceM;
        this.samplePointDistanceM = samplePointDistanceM;
        this.neighborPointDeltaM = neighborPointDeltaM;
        return this;
    }

    @Override
    public NeighborGraphBuilder setPlanningAreas(PlanningAreas planningAreas) {
        this.planningAreas = planningAreas;
        return this;
    }

    @Override
    public NeighborGraphBuilder setMetrics(Optional<ComponentMetrics> metrics) {
        return this;
    }

    @Override
    public NeighborGraphBuilder setPrintStreamPool(Optional<PrintStreamPool> printStreamPool) {
        return this;
    }

    /** Builds a neighbor graph for each map separately.
     * @throws PlanningException if the inputs are invalid
     */
    @Override
    public NeighborLookup build() throws PlanningException {
        try {
            this.validateInputs();
            // Together these two maps let the lookup go from an area id to its map's graph; an
            // area id listed under two maps keeps the map put last.
            Map<Long, NeighborGraph> graphByMapId = new HashMap<>();
            HashMap<Integer, Long> mapIdByAreaId = new HashMap<>();
            // One counter set is shared by all maps, so its totals cover the whole build.
            NeighborGraphCounters counters = new NeighborGraphCounters();
            for (Long mapId : planningAreas.getMapIds()) {
                List<PlanningAreaComposite> areas = planningAreas.getAreas(mapId);
                
                graphByMapId.put(mapId, buildAreaGraph(mapId, areas, counters));
                // The map id is read from each area itself, not taken from the loop's mapId.
                areas.forEach(area -> mapIdByAreaId.put(area.getPlanningAreaId(), area.getMapId()));
            }
            return new AreaNeighborLookup(graphByMapId, mapIdByAreaId);
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Rejects NaN, infinite, zero and negative distances and a null PlanningAreas, each with code
     * 1; for example, a samplePointDistanceM of 0 throws before any graph is built.
     */
    private void validateInputs() throws PlanningException {
        if (Double.isFinite(maxNeighborDistanceM) == false || maxNeighborDistanceM <= 0) {
            throw new PlanningException(1, "Invalid maxNeighborAreaDistanceM:"+maxNeighborDistanceM);
        }
        if (Double.isFinite(samplePointDistanceM) == false || samplePointDistanceM <= 0) {
            throw new PlanningException(1, "Invalid planningAreaPointSampleDistanceM:"+samplePointDistanceM);
        }
        if (Double.isFinite(neighborPointDeltaM) == false || neighborPointDeltaM <= 0) {
            throw new PlanningException(1, "Invalid neighborPointDeltaFromMinDistanceM:"+neighborPointDeltaM);
        }
        if (planningAreas == null) {
            throw new PlanningException(1, "PlanningAreas missing");
        }
    }

    /**
     * Nodes sit at the middle of each area's AP deployment bounds; areaByNode maps node keys back
     * to areas and nodeByAreaId maps area ids to node keys.
     */
    private NeighborGraph buildAreaGraph(long mapId, List<PlanningAreaComposite> areas, NeighborGraphCounters counters) {
        try {
            ConflictGraph graphBuilder = GraphFactory.getDefault().createBuilder();
            HashMap<Key, PlanningAreaComposite> areaByNode = new HashMap<>(); 
            HashMap<Integer, Key> nodeByAreaId = new HashMap<>(); 
            HashMap<Arc, ModelScale> edgeInfoByEdge = new HashMap<>();
            // edgeInfoByEdge gets every added edge, while shortEdges gets only those whose minimum
            // area distance is within maxNeighborDistanceM.
            HashSet<Arc> shortEdges = new HashSet<>();
            
            areas.forEach(area -> {
                Point2D point = area.getApDeploymentArea().getBounds2D().getMiddlePoint();
                Assignment assignment = graphBuilder.addNode(point);
                areaByNode.put(assignment.getKey(), area);
                nodeByAreaId.put(area.getPlanningAreaId(), assignment.getKey());
            });
            Graph areaGraph = graphBuilder.getClusterModel();
            // Every ordered pair of distinct nodes is visited, and an edge is added only when
            // areaGraph does not report the pair as connected, so the distance threshold sets the
            // isShort flag but not whether an edge exists.
            areaGraph.getKeys().forEach(node1 -> {
                areaGraph.getKeys().forEach(node2 -> {
                    if (node1.equals(node2) == false) {
                        if (areaGraph.isConnected(node1, node2) == false) {
                            PlanningAreaComposite area1 = areaByNode.get(node1);
                            PlanningAreaComposite area2 = areaByNode.get(node2);
                            double minDistance = area1.getApDeploymentArea().getMinDistance(area2.getApDeploymentArea());
                            try {
                                // Example: with maxNeighborDistanceM 5, areas 3.2 apart give a
                                // short edge and areas 7.0 apart a long one; both count as
                                // candidates, only the first as a neighbor pair.
                                boolean isShort = (minDistance <= maxNeighborDistanceM);
                                GraphEdge edge = graphBuilder.addEdge(areaGraph.getAssignment(node1), areaGraph.getAssignment(node2));
                                ModelScale modelScale = new ModelScale(edge.getId(), minDistance, isShort);
                                edgeInfoByEdge.put(edge.getId(), modelScale);
                                counters.candidatePairCounter.update(1);
                                if (isShort) {
                                    shortEdges.add(edge.getId());
                                    counters.neighborPairCounter.update(1);
                                }
                            } catch (GraphException x) {
                                // A failed edge is logged and skipped, leaving that pair with no
                                // entry in edgeInfoByEdge or shortEdges.
                                logger.warn("Failed to add edge between node1ID:"+node1+" node2ID:"+node2, x);
                            }
                        }
                    }
                });
            });
            
            // Sampling runs only after all edges exist, because it walks the graph's arcs and
            // reads their ModelScale from edgeInfoByEdge.
            Map<UnorderedObjectPair<Integer>, List<OrderedObjectPair<IDPoint>>> samplePairsByNodePair = 
                    buildSamplePairs(mapId, areaGraph, areaByNode, edgeInfoByEdge);
            return new NeighborGraph(mapId, areaGraph, areaByNode, nodeByAreaId, edgeInfoByEdge, shortEdges, samplePairsByNodePair);
        } catch (Throwable t) {
            throw t;
        }
    }

    private Map<UnorderedObjectPair<Integer>, List<OrderedObjectPair<IDPoint>>> buildSamplePairs(long mapId,
            Graph areaGraph, Map<Key, PlanningAreaComposite> areaByNode, Map<Arc, ModelScale> edgeInfoByEdge) 
    {
        // All sample point ids on this map come from this one IdManager, which every edge's
        // collectors share.
        UnsynchronizedIdManager idManager = new UnsynchronizedIdManager();
        HashMap<UnorderedObjectPair<Integer>, List<OrderedObjectPair<IDPoint>>> samplePairsByNodePair = new HashMap<>();
        areaGraph.getArcs().forEach(arc -> {
            GraphEdge graphEdge = areaGraph.getEdge(arc);
            Key node1 = graphEdge.first().getKey();
            Key node2 = graphEdge.second().getKey();
            PlanningAreaComposite area1 = areaByNode.get(node1);
            PlanningAreaComposite area2 = areaByNode.get(node2);
            List<OrderedObjectPair<IDPoint>> samplePairs = 
                    collectSamplePairs(mapId, area1, area2, edgeInfoByEdge.get(arc), idManager);
            // Keyed by the unordered pair of area ids, so either order finds it; each pair inside
            // holds area1's point first, where area1 is the edge's first endpoint.
            samplePairsByNodePair.put(
                    new UnorderedObjectPair<>(area1.getPlanningAreaId(), area2.getPlanningAreaId()),
                    samplePairs);
        });
        return samplePairsByNodePair;
    }
    
    /**
     * Both areas are sampled again for every edge, so the same boundary location becomes a new
     * IDPoint with a new id on each edge it belongs to.
     */
    private List<OrderedObjectPair<IDPoint>> collectSamplePairs(long mapId, 
            PlanningAreaComposite area1, PlanningAreaComposite area2, ModelScale modelScale, IdManager idManager)
    {
        SamplePointCollector collector1 = new SamplePointCollector(idManager);
        samplePolygonEdges(area1.getTargetPlanningArea(), samplePointDistanceM, collector1);
        SamplePointCollector collector2 = new SamplePointCollector(idManager);
        samplePolygonEdges(area2.getTargetPlanningArea(), samplePointDistanceM, collector2);
        List<OrderedObjectPair<IDPoint>> samplePairs = new ArrayList<>();
        // Example: a scale of 2.0 and a neighborPointDeltaM of 0.5 give a bound of 2.5, so only
        // area2 points strictly under 2.5 from point1 compete, and the closest of them is paired.
        double maxPointDistance = modelScale.getScale() + neighborPointDeltaM;
        MinScoreSelector<Point2D> minSelector = new MinScoreSelector<>();

        collector1.getPoints().forEach(point1 -> {
            // Reset for each point1 so the previous point's best match does not carry over; a
            // point1 with no area2 point inside the bound adds no pair.
            minSelector.reset();
            collector2.getPoints().forEach(point2 -> {
                double distance = point1.distance(point2);
                if (Double.isFinite(distance) && distance < maxPointDistance) {
                    minSelector.update(point2, distance);
                }
            });
            if (minSelector.hasValue()) {
                // The cast holds because collector2 stores only IDPoints.
                IDPoint point2 = (IDPoint) minSelector.get();
                samplePairs.add(new OrderedObjectPair<>(point1, point2));
            }
        });
        return samplePairs;
    }

    /**
     * Every ring of every polygon becomes an edge path sampled every distance along it, and each
     * sample goes to edgePointHandler together with its edge.
     */
    private void samplePolygonEdges(List<MultiPolygon2D> polygons, double distance, BiConsumer<Point2D, Edge2D> edgePointHandler) {
        polygons.forEach(polygon -> {
            List<LinearRing2D> rings = polygon.getRings();
            rings.forEach(ring -> {
                EdgePath2D edgePath2D = new EdgePath2D(ring.getPointsComplete());
                edgePath2D.samplePathWithDistance(distance, edgePointHandler);
                
            });
        });
    }
}
