/*
 * Pairs a raw segment with its source ID until the edge index builder inserts it.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;

class SourcedEdge<SOURCEID>
{
    final Edge2D edge;
    final SOURCEID source;

    public SourcedEdge(Edge2D edge, SOURCEID source)
    {
        this.edge = edge;
        this.source = source;
    }
}
