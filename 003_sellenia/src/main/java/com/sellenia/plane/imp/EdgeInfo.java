package com.sellenia.plane.imp;

/**
 * The properties of one edge (wall): its width, its attenuation and its type (material).
 */
public class EdgeInfo {

    private final Object edgeId;
    private final double width;
    private final double attenuation;
    private final Object edgeType;

    /**
     * @param edgeId the edge.
     * @param width the thickness.
     * @param attenuation the attenuation of a signal passing the edge, in dB.
     * @param edgeType the type of the edge, such as its material id.
     */
    public EdgeInfo(Object edgeId, double width, double attenuation, Object edgeType) {
        this.edgeId = edgeId;
        this.width = width;
        this.attenuation = attenuation;
        this.edgeType = edgeType;
    }

    public Object getEdgeId() {
        return edgeId;
    }

    public double getWidth() {
        return width;
    }

    public double getAttenuation() {
        return attenuation;
    }

    public Object getEdgeType() {
        return edgeType;
    }

    public String toString() {
        return "edge " + edgeId + " (type " + edgeType + ", width " + width + ", " + attenuation + " dB)";
    }
}
