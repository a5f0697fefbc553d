/*
 * Marker type exposing solver input, with no members of its own.
 */
package com.sellenia.walldetection;

public interface EdgeGraphView<SOURCEID> extends SolverInput
{

}
