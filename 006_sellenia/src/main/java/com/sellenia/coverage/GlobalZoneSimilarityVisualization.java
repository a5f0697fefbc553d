/*
 * Groups zone contexts on the current map into one cluster of areas. A context joins the cluster
 * when, under the current model state, its slots exceed the posterior-risk threshold ratio against
 * some other context on the same map. The computation counts the contexts on the map, tests each
 * one while reporting progress, and then merges the areas of the chosen contexts. Progress
 * includes extra steps for the merge phase, and the scan can be cancelled by interrupting the
 * thread.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ValueSetter;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.visualization.Cluster;
import com.sellenia.visualization.NextGenerationSimilarityVisualization;
import com.sellenia.visualization.Range;

import java.awt.geom.Area;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

public class GlobalZoneSimilarityVisualization extends AbstractClusterVisualization implements NextGenerationSimilarityVisualization {
    private PosteriorRiskConfig2 context;
    private Range[] similarityRanges;

    public GlobalZoneSimilarityVisualization(PosteriorRiskConfig2 context) {
        super("GlobalZoneSimilarity", context);
        this.context = context;
    }

    @Override
    public void updateRanges(Range[] ranges) {
        super.updateRanges(ranges);
        similarityRanges = ranges;
    }

    @Override
    public Cluster[] calculateClusters() throws InterruptedException {
        return findClusters();
    }

    public Cluster[] findClusters() throws InterruptedException {
        // Without a slot matcher there is no model state to score against, so no clusters are
        // produced.
        if (slotMatcher == null) {
            return new Cluster[0];
        }
        ValueSetter scoring = slotMatcher.getModelState();
        Context[] contextArray = new Context[contexts.size()];
        contexts.toArray(contextArray);
        LinkedList list = new LinkedList();
        // Counts only the contexts whose region lies on this map; this sets the size of the scan
        // phase in the progress total.
        int contextCount = 0;
        for (Context entry : (LinkedList<Context>) contexts) {
            Long id = entry.getId();
            long mapId = ((MapPolygonRegion) regionsByContext.get(id)).getMapPolygon().getMapId();
            if (mapId != this.mapId) {
                continue;
            }
            ++contextCount;
        }
        // Extra progress steps reserved for building the clusters.
        int overlay = (int) (contextCount * 0.175);
        int progressTotal = contextCount + overlay;
        int progress = 0;
        for (Context entry : (LinkedList<Context>) contexts) {
            // Thread.interrupted clears the interrupt flag, and throwing here passes the
            // cancellation on to the caller.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            Long id = entry.getId();
            long mapId = essMapIdLookup.getZone(id);
            if (mapId != this.mapId) {
                continue;
            }
            if (isClusterCandidate(entry.getId(), scoring)) {
                list.add(entry);
            }
            // Progress advances only for contexts on this map, which keeps it within contextCount.
            progressListener.reportProgress(progressTotal, ++progress);
        }
        // One builder collects every candidate area, so the result always holds exactly one
        // cluster, possibly with no areas.
        ClusterBuilder[] clusterBuilders = new ClusterBuilder[1];
        clusterBuilders[0] = new ClusterBuilder();
        progress = contextCount;
        for (Context entry : (LinkedList<Context>) list) {
            Long id = entry.getId();
            MapPolygonRegion mapPolygonRegion = (MapPolygonRegion) regionsByContext.get(id);
            long mapId = mapPolygonRegion.getMapPolygon().getMapId();
            MapPolygon mapPolygon = mapPolygonRegion.getMapPolygon();
            // Uses the first vertex of the region's polygon as the point that goes with its area.
            MapPoint mapPoint = new MapPoint(mapId, mapPolygon.getPolygon()[0].getX(), mapPolygon.getPolygon()[0].getY());
            Area area = areaCache.getRegionArea(mapPolygonRegion, mapId);
            clusterBuilders[0].addArea(area, mapPoint);
        }
        // Reports the scan count plus the reserved overlay, which is the full total, for example
        // 40 + 7 = 47.
        progressListener.reportProgress(progressTotal, progress + overlay);
        return clusterBuilders;
    }

    /**
     * A context is a candidate only if it is known, has slots, and matches at least one other
     * context on the same map that has slots and a coverage value of at least 2.0. Matching is
     * decided by matchingCache.exceedsRatio with the configured posterior-risk threshold.
     */
    public boolean isClusterCandidate(long contextId, ValueSetter scoring) {
        Context ap = (Context) contextsById.get(contextId);
        if (ap == null) {
            return false;
        }
        MapPolygonRegion mapPolygonRegion1 = (MapPolygonRegion) regionsByContext.get(ap.getId());
        long mapId1 = mapPolygonRegion1.getMapPolygon().getMapId();
        TreeSet tree = (TreeSet) clusterCache.get(ap.getId());
        LinkedList list = (LinkedList) slotsByContext.get(ap.getId());
        if (list == null) {
            return false;
        }
        boolean matches = false;
        for (Context context : (LinkedList<Context>) contexts) {
            MapPolygonRegion mapPolygonRegion2 = (MapPolygonRegion) regionsByContext.get(context.getId());
            long mapId2 = mapPolygonRegion2.getMapPolygon().getMapId();
            if (mapId1 != mapId2) {
                continue;
            }
            if (context.getId() == ((Context) contextsById.get(contextId)).getId()) {
                // A context is never compared with itself.
                continue;
            }
            Double contextArea = (Double) coverageByContext.get(context.getId());
            // Contexts whose coverage value is below 2.0 are not used as comparison partners.
            if (contextArea < 2.0) {
                continue;
            }
            LinkedList list2 = (LinkedList) slotsByContext.get(context.getId());
            if (list2 == null) {
                continue;
            }
            // The slot count always comes from the context under test, not from the partner.
            double slotCount = (Double) slotCounts.get(ap.getId());
            // Stops at the first partner that exceeds the ratio; one match is enough.
            if ((matches = matchingCache.exceedsRatio(list, list2, activeQuantities, scoring, this.context.getPosteriorRiskThreshold(), slotCount))) {
                break;
            }
        }
        return matches;
    }

    @Override
    public void applyModules(Map map) {
        super.applyModules(map);
    }

    /**
     * Leaves the coverage values untouched.
     */
    @Override
    protected void calculateAreas(long l, CoverageValues coverageValues) {
    }
}
