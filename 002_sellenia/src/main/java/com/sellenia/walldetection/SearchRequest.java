package com.sellenia.walldetection;

/**
 * The cost of following each edge in a search over a {@link ClusterModel}; an infinite cost
 * blocks the edge.
 */
public interface SearchRequest {

    Double getCost(Arc arc);
}
