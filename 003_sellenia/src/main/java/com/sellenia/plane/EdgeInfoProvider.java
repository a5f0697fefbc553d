package com.sellenia.plane;

/**
 * Physical properties of the edges (walls) of a plane graph.
 */
public interface EdgeInfoProvider {

    /** @return the absorption of the edge, the attenuation of a signal passing it in dB; 0 if unknown. */
    double getEdgeAbsorption(Object edgeId);

    /** @return the width (thickness) of the edge; 0 if unknown. */
    double getEdgeWidth(Object edgeId);

    void addEdgePropertiesListener(EdgePropertiesListener listener);

    void removeEdgePropertiesListener(EdgePropertiesListener listener);
}
