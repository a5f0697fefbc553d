/*
 * Weighted graph edge that keeps its two integer vertex ids in order and compares by weight, so
 * sorting such edges puts lighter ones first.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.OrderedObjectPair;

import org.jgrapht.graph.DefaultWeightedEdge;

class VertexPairEdge extends DefaultWeightedEdge implements Comparable
{
    private final OrderedObjectPair<Integer> vertices;

    protected VertexPairEdge(Integer firstVertex, Integer secondVertex)
    {
        vertices = new OrderedObjectPair<>(firstVertex, secondVertex);
    }

    public Integer getFirstVertex()
    {
        return vertices.getFirst();
    }

    public Integer getSecondVertex()
    {
        return vertices.getSecond();
    }

    public int compareWeight(VertexPairEdge o)
    {
        return Double.compare(getWeight(), o.getWeight());
    }

    @Override
    public int compareTo(Object o)
    {
        // Any argument that is not a VertexPairEdge throws ClassCastException.
        return compareWeight((VertexPairEdge)o);
    }
}
