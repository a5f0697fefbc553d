/*
 * Finds the connected parts of a cluster model's node graph, treating arcs whose cost under the
 * search request is infinite as absent. solve refills openNodes with every node and floods from
 * one seed through pendingNodes. Each expanded key leaves both sets. When pendingNodes drains, the
 * collected keys become one partition and another open node seeds the next. It returns true when
 * more than one partition results.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Default graph traversal searcher, creates search state buffers
 * based on a supplied topology model.
 *
 */
public class DefaultSearchFactory implements SearchFactory
{
    private final ClusterModel topology;
    private SingleTaskProgressListener progressListener = SingleTaskProgressListener.NULL;

    public DefaultSearchFactory(final ClusterModel topology)
    {
        this.topology = topology;
    }

    @Override
    public SearchResult createState(final SearchRequest request)
    {
        return new SearchResultImpl(topology, request);
    }

    @Override
    public boolean solve(final SearchResult searchResult)
    {
        if (topology.getNodeCount() == 0)
            return false;
        
        // solve only works on results made by createState, since it casts to SearchResultImpl and
        // uses its package-level sets.
        final SearchResultImpl result = (SearchResultImpl) searchResult;
        result.clearState();
        result.seedOpenNodes();
        // pollOpenNode leaves the seed in openNodes; the seed is only removed when relaxNeighbors
        // expands it.
        result.pendingNodes.add(result.pollOpenNode());
        
        Set<Key> component = new HashSet<Key>();
        
        final double total = result.openNodes.size();
        progressListener.taskStarted();
        for (;;) {
            final Key next = pickNextNode(result);
            if (next == null) {
                if (!component.isEmpty()) {
                    result.partitions.add(new HashSet<Key>(component));
                    component.clear();
                }
                
                if (!result.openNodes.isEmpty()) {
                    result.pendingNodes.add(result.pollOpenNode());
                    final double current = total - result.openNodes.size();
                    // Progress is the share of nodes expanded so far. With 10 nodes and 3
                    // expanded, this reports 30.0.
                    progressListener.taskProgress(100.0 * current / total);
                }
                else {
                    break;
                }
            }
            else {
                component.add(next);
                final Collection<Arc> outgoing = topology.getArcs(next);
                relaxNeighbors(next, outgoing, result);
                final double current = total - result.openNodes.size();
                progressListener.taskProgress(100.0 * current / total);
            }
        }

        progressListener.taskCompleted();
        return result.partitions.size() > 1;
    }

    private Key pickNextNode(final SearchResultImpl options)
    {
        if (!options.pendingNodes.isEmpty())
            return options.pendingNodes.iterator().next();
        
        return null;
    }

    private void relaxNeighbors(final Key current, final Collection<Arc> outgoing,
        final SearchResultImpl options)
    {
        options.openNodes.remove(current);
        options.pendingNodes.remove(current);
        
        for (Arc arc : outgoing) {
            // An arc joins the part only when its other endpoint is still open and the arc's cost
            // is finite. Otherwise that endpoint waits for a later seed.
            final Key neighbor = topology.getEndpoints(arc).other(current);
            if (options.openNodes.contains(neighbor)) {
                if (!options.request.getCost(arc).isInfinite()) {
                    options.pendingNodes.add(neighbor);
                }
            }
        }
    }
}
