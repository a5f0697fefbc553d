package com.sellenia.walldetection;

/**
 * The sites of a diagram and the graph of the sites whose cells touch.
 */
public interface Diagram<ID> {

    /**
     * @return the graph of the sites; node i is site i of {@link #getNodeVector()}
     */
    ComponentGraph getGraph();

    DoubleVector<MeshVertex<ID>> getNodeVector();
}
