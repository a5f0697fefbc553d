/*
 * Callback test for indexed edges; returning false ends the enclosing scan.
 */
package com.sellenia.walldetection;

public interface EdgePredicate<SOURCEID>
{
    public boolean accepts(IndexedEdge<SOURCEID> edge);
}
