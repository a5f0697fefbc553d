package com.sellenia.walldetection;

import com.sellenia.geometry2d.Polygon2D;

/**
 * Builds mesh (topological triangulation) from diagram and network.
 * @param <ID> id type
 */
public interface MeshBuilder<ID> {
    /**
     * setup must come before build. The boundary is passed on to the result.
     */
    void setup(Diagram<ID> d, Network<ID> n, Polygon2D boundary);
    TriangulationResult<ID> build();

}
