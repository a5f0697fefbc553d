/*
 * Holds one cluster made by FilteredModelService.clusterLinkPointsByDistance: a representative
 * link point and the link points merged into it. addIfSameMap accepts a member only when its map
 * id matches the representative's, and buildClusterIndex maps every member to the representative.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.LinkPoint;

import java.util.LinkedList;

public class LinkPointCluster {
    /**
     * The link point that represents the cluster.
     */
    public final LinkPoint linkPoint;
    /** The cluster members. */
    protected LinkedList members;
    final FilteredModelService service;

    protected LinkPointCluster(FilteredModelService service,
            LinkPoint linkPoint) {
        this.service = service;
        this.members = new LinkedList();
        this.linkPoint = linkPoint;
    }

    protected boolean addIfSameMap(LinkPoint linkPoint) {
        if (this.linkPoint.getMapId() != linkPoint.getMapId())
            return false;
        this.members.add(linkPoint);
        return true;
    }
}
