/*
 * Fixed-size array of ClusterBuilder objects that collects areas by index and hands back the first
 * builder in their natural order. The array is sorted lazily, only when the worst cluster is asked
 * for after a change.
 */
package com.sellenia.coverage;

import com.sellenia.modelservice.MapPoint;

import java.awt.geom.Area;
import java.util.Arrays;

public class ClusterCollection {

    private ClusterBuilder[] clusters;
    private boolean sorted = false;

    public ClusterCollection(int size) {
        this.clusters = new ClusterBuilder[size];
        for (int i = 0; i < this.clusters.length; i++) {
            this.clusters[i] = new ClusterBuilder();
        }
    }

    public void addToCluster(Area area, int index, MapPoint point) {
        // Marks the order stale, so the next getWorstCluster sorts again.
        this.sorted = false;
        this.clusters[index].addArea(area, point);
    }

    public ClusterBuilder getWorstCluster() {
        if (sorted == false) {
            // Sorting reorders the array in place, so after this call an index given to
            // addToCluster may reach a different builder than before.
            Arrays.sort(this.clusters);
            sorted = true;
        }
        if (clusters.length > 0) {
            return this.clusters[0];
        }
        if (OverlayLog.log.isDebugEnabled()) {
            OverlayLog.log.debug("ClusterCollection.getWorstCase : There are no clusters!!");
        }
        // Only with size 0; the new empty builder is not kept in the collection.
        return new ClusterBuilder();
    }
}
