package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;

/**
 * Defines a non-normalized edge with its source id.
 */
class EdgeEntry<SOURCEID>
{
    // A non-normalized edge
    final Edge2D edge;
    final SOURCEID sourceId;
    
    /**
     * The endpoints are raw coordinates and have not been snapped to graph points yet.
     */
    public EdgeEntry(final Edge2D edge, final SOURCEID sourceId)
    {
        this.edge = edge;
        this.sourceId = sourceId;
    }
}
