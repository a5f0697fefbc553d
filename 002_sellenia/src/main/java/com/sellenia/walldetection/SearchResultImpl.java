/*
 * Holds the sets that one search reuses: keys not yet expanded, keys waiting to be expanded, and
 * the partitions found. DefaultSearchFactory changes the package-level fields directly and calls
 * clearState before seedOpenNodes on each solve.
 */
package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default search state holding the open and pending nodes and the
 * derived partitions.
 *
 */
public class SearchResultImpl implements SearchResult
{
    Set<Key> openNodes;
    Set<Key> pendingNodes;
    List<Set<Key>> partitions;
    
    private ClusterModel topology;
    SearchRequest request;

    public SearchResultImpl(final ClusterModel topology, final SearchRequest request)
    {
        partitions = new ArrayList<Set<Key>>();
        this.topology = topology;
        this.request = request;
        
        openNodes = new HashSet<Key>();
        pendingNodes = new HashSet<Key>();
    }

    public void clearState()
    {
        openNodes.clear();
        pendingNodes.clear();
        partitions.clear();
    }
    
    @Override
    public int getPartitionCount()
    {
        return partitions.size();
    }

    @Override
    public Set<Key> getPartition(final int index)
    {
        // Partitions keep the order they were found in. An index outside 0 to getPartitionCount()
        // minus 1 makes the list throw.
        return partitions.get(index);
    }

    public void seedOpenNodes()
    {
        for (Key node : topology.getNodes())
            openNodes.add(node);
    }

    public Key pollOpenNode()
    {
        // Returns some open key without removing it, or null when none remain; which key is
        // returned depends on HashSet iteration.
        if (openNodes.isEmpty())
            return null;
        else
            return openNodes.iterator().next();
    }
}
