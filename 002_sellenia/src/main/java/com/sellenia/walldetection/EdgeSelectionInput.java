package com.sellenia.walldetection;

import java.util.List;

/**
 * The surfaces and wall pieces edge selection found, read by the wall building.
 */
public interface EdgeSelectionInput {

    /**
     * @return the room and obstacle cycles
     */
    List<SurfaceCycle> getSurfaceCycles();

    /**
     * @return the groups of parallel wall edges, each a wall piece
     */
    List<FragmentGroup<GraphEdge3>> getFragmentGroups();
}
