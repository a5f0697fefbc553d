/*
 * Walks a cluster model and hands selected parts of it to visitors: clusters at or below a size
 * limit, edges whose two ends share a key, and groups of edges that join the same pair of keys.
 * Each report first gathers its targets into a hash set and only then calls the visitor, so
 * duplicates are visited once and the visiting order follows hash-set iteration, not model order.
 */
package com.sellenia.walldetection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClusterReporter {

    private ClusterModel model = null;

    public ClusterReporter(ClusterModel model) {
        this.model = model;
    }

    public void reportSmallClusters(ClusterVisitor visitor, int clusterSizeLimit) {
        Set cidSet = model.getKeys();
        Set targets = new HashSet();
        for (Iterator it = cidSet.iterator(); it.hasNext();) {
            Key cid = (Key) it.next();
            Cluster cluster = model.getCluster(cid);
            Set members = cluster.getMembers();
            if (members != null && members.size() <= clusterSizeLimit) {
                targets.add(cluster);
            }
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            // Each collected cluster is cast to Assignment, so clusters of another type raise
            // ClassCastException here.
            Assignment cluster = (Assignment) it.next();
            visitor.visit(cluster);
        }
    }

    public void reportMembers(ItemVisitor visitor) {
        Set positionSet = model.getKeys();
        Set targets = new HashSet();
        for (Iterator it = positionSet.iterator(); it.hasNext();) {
            Key pos = (Key) it.next();
            // Asking for arcs from a key to the same key picks out edges that start and end at
            // that key.
            Collection content = model.getArcs(pos, pos);
            if (content != null && !content.isEmpty()) {
                targets.addAll(content);
            }
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            Arc arcId = (Arc) it.next();
            visitor.visit(model.getEdge(arcId));
        }
    }

    public void reportGroups(GroupVisitor visitor) {
        Set arcIdSet = model.getAllArcs();
        Set doneSet = new HashSet();
        Set groups = new HashSet();
        for (Iterator it = arcIdSet.iterator(); it.hasNext();) {
            Arc arcId = (Arc) it.next();
            if (doneSet.contains(arcId)) {
                continue;
            }
            GraphEdge arcInfo = model.getEdge(arcId);
            Collection members = model.getArcs(arcInfo.getStart().getKey(), arcInfo.getEnd().getKey());
            if (members != null && members.size() > 1) {
                Set memberSet = new HashSet();
                for (Iterator iter = members.iterator(); iter.hasNext();) {
                    Arc id = (Arc) iter.next();
                    memberSet.add(model.getEdge(id));
                }
                groups.add(memberSet);
                // Marking every member done keeps the same group from being rebuilt when the loop
                // reaches another of its arcs; an arc with no parallel partner is only marked and
                // never reported.
                for (Iterator iter = members.iterator(); iter.hasNext();) {
                    Arc id = (Arc) iter.next();
                    doneSet.add(id);
                }
            } else {
                doneSet.add(arcId);
            }
        }

        for (Iterator it = groups.iterator(); it.hasNext();) {
            Set members = (Set) it.next();
            visitor.visit(members);
        }
    }
}
