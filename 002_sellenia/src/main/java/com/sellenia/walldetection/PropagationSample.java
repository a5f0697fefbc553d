package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

/**
 * A transmitter position with the loss (dB) at the reference distance, to which predicted losses
 * are compared.
 */
public final class PropagationSample {

    private final long mapId;
    private final Point2D origin;
    private final double heightM;
    private final double referenceLossDb;

    public PropagationSample(long mapId, Point2D origin, double heightM, double referenceLossDb) {
        this.mapId = mapId;
        this.origin = origin;
        this.heightM = heightM;
        this.referenceLossDb = referenceLossDb;
    }

    public long getMapId() {
        return mapId;
    }

    public Point2D getOrigin() {
        return origin;
    }

    public double getHeightM() {
        return heightM;
    }

    public double getReferenceLossDb() {
        return referenceLossDb;
    }
}
