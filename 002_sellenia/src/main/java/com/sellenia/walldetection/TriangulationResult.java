package com.sellenia.walldetection;

/**
 * Interface to result of a triangulation.
 * 
 *
 * @param <ID> id type
 */
public interface TriangulationResult<ID>
        extends TriangulationView<ID, MeshVertex<ID>, Normalizable> {

}
