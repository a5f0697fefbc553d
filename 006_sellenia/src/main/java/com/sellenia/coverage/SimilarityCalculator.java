/*
 * Cluster visualization that, for a selected zone, gathers the other zones on the same map whose
 * slot observations match the selected zone closely enough. calculateClusters dispatches on the
 * interest region: no region, or neither a zone nor a polygon, gives an empty array; a zone id
 * goes to clusterAroundContext; a polygon only triggers reset and yields null.
 * clusterAroundContext scores each candidate with the HypothesisScorer against the posterior risk
 * threshold. clusterByPolygon then merges the members' region areas into a ClusterCollection and
 * returns the cluster that getWorstCluster picks, as a one-element array.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ValueSetter;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Point;
import com.sellenia.visualization.Cluster;
import com.sellenia.visualization.NextGenerationSimilarityVisualization;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class SimilarityCalculator extends AbstractClusterVisualization implements
        NextGenerationSimilarityVisualization {

    private PosteriorRiskConfig clusteringParameters;
    private double unusedWeight = 1.0d;
    private boolean enabled = VisualizationFlags.enabled;

    public SimilarityCalculator(PosteriorRiskConfig parameters) {
        super("SpatialSimilarityTopologyVisualizer", parameters);
        clusteringParameters = parameters;
        // Built only after the parent constructor has run, from the inherited trainVectorCache.
        matchingCache = createMatchingCache();
    }

    private HypothesisScorer createMatchingCache() {
    return new HypothesisScorer( trainVectorCache, 0.5d,  false );
    }

    /**
     * Intentionally does nothing, so the polygon branch of calculateClusters has no effect apart
     * from returning null.
     */
    public void reset() {
    }

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules);
    }

    @Override
    public Cluster[] calculateClusters() throws InterruptedException {
        if (interestRegion == null) {
            return new Cluster[0];
        }

        if (interestRegion.zoneID == null
                && interestRegion.polygon == null) {
            return emptyClusters();
        }

        // A zone id takes precedence when both a zone and a polygon are set.
        if (interestRegion.zoneID != null) {
            return clusterAroundContext(interestRegion.zoneID);
        }

        if (interestRegion.polygon != null) {
            reset();
        }

        // Reached only when a polygon is set, so callers must handle a null array.
        return null;
    }

    public Cluster[] clusterByPolygon(HashMap polygons) {

        // The result always holds exactly one cluster, whatever the number of groups.
        Cluster[] clusters = new Cluster[1];

        ClusterCollection collection = new ClusterCollection(
                polygons.size());
        int clusterIndex = 0;
        // Each map entry becomes one cluster index, in the HashMap's iteration order.
        for (Iterator iter = polygons.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            LinkedList cluster = (LinkedList) entry.getValue();
            for (Iterator it = cluster.iterator(); it.hasNext();) {
                long contextId = ((Long) it.next()).longValue();
                MapPolygonRegion region = (MapPolygonRegion) regionsByContext
                        .get(contextId);
                MapPolygon mapPolygon = region.getMapPolygon();
                long mapId = mapPolygon.getMapId();
                Point[] points = mapPolygon.getPolygon();
                // Regions without points contribute nothing; otherwise the first vertex serves as
                // the cluster's seed location.
                if (points.length == 0)
                    continue;
                MapPoint location = new MapPoint(mapId, points[0].getX(),
                        points[0].getY());
                collection.addToCluster(areaCache.getRegionArea(region, mapId),
                        clusterIndex, location);
            }
            clusterIndex++;
        }

        ClusterBuilder cluster = collection.getWorstCluster();
        clusters[0] = cluster;
        return clusters;

    }

    public Cluster[] emptyClusters() {
        return new Cluster[0];
    }

    public Cluster[] clusterAroundContext(long contextId)
            throws InterruptedException {

        // Without a slot matcher there is no model state to score against, so no clusters are
        // formed.
        if (slotMatcher == null)
            return new Cluster[0];

        ValueSetter scorer = slotMatcher.getModelState();

        Context[] c2 = new Context[contexts.size()];
        contexts.toArray(c2);

        HashMap polygons = new HashMap();
        int polygonCounter = 0;

        LinkedList ownCluster = new LinkedList();
        Context origin = (Context) contextsById.get(contextId);

        if (origin == null)
            return new Cluster[0];

        // The origin's map id: only contexts on this same map are compared below.
        long multiFloor = (((MapPolygonRegion) regionsByContext
                .get((Long) origin.getId())).getMapPolygon().getMapId());

        // Count the contexts to compare for progress reporting
        int polygonIndex = 0;
        // Filters here must match the second loop exactly, or the reported total and the number of
        // progress reports drift apart.
        for (Iterator iter = contexts.iterator(); iter.hasNext();) {
            Context c = (Context) iter.next();
            if (c.getId() == origin.getId())
                continue;
            if (multiFloor != (((MapPolygonRegion) regionsByContext.get(c
                    .getId())).getMapPolygon().getMapId()))
                continue;

            double coverage = ((Double) coverageByContext.get(c.getId()))
                    .doubleValue();

            // Contexts with a coverage below 2.0 are never compared.
            if (coverage < 2.0)
                continue;

            polygonIndex++;
        }

        int count = 0;

        // The origin always heads its own cluster, whether or not anything matches it.
        ownCluster.add((Long) origin.getId());

        for (Iterator iter = contexts.iterator(); iter.hasNext();) {
            Context c = (Context) iter.next();

            if (c.getId() == origin.getId())
                continue;

            if (multiFloor != (((MapPolygonRegion) regionsByContext.get((Long) c
                    .getId())).getMapPolygon().getMapId()))
                continue;

            double coverage = ((Double) coverageByContext.get(c.getId()))
                    .doubleValue();

            if (coverage < 2.0)
                continue;

            // Compares the origin's slot list with the candidate's over the active quantities,
            // using the matcher's current model state.
            double ratio = matchingCache.hypothesisRatio(
                    (LinkedList) slotsByContext.get((Long) origin.getId()),
                    (LinkedList) slotsByContext.get((Long) c.getId()),
                    activeQuantities, scorer);

            // Strictly greater: with a threshold of 0.8, a ratio of 0.8 is left out and 0.81 joins
            // the cluster.
            if (ratio > clusteringParameters.getPosteriorRiskThreshold()) {
                ownCluster.add((Long) c.getId());
            }
            // Pre-increment makes the final report equal the total from the first loop.
            progressListener.reportProgress(polygonIndex, ++count);

        }

        // A copy is stored because ownCluster is cleared below; storing ownCluster itself would
        // hand clusterByPolygon an empty group.
        LinkedList list = new LinkedList();
        list.addAll(ownCluster);
        // The single group is stored under key 0.
        polygons.put(polygonCounter, list);

        ownCluster.clear();

        polygonCounter++;

        return clusterByPolygon(polygons);

    }

    @Override
    protected void calculateAreas(long mapIndex, CoverageValues values) {
    }

}
