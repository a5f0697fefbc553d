package com.sellenia.walldetection;

import java.util.Set;

/**
 * Graph traversal state that contains the derived graph partitions.
 *
 */
public interface SearchResult
{
    /**
     * Partitions are indexed from zero up to getPartitionCount minus one.
     */
    public int getPartitionCount();
    public Set<Key> getPartition(final int index);
}
