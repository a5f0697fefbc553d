package com.sellenia.wifi.mimo;

/**
 * How many spatial streams a radio sends and receives. Legacy 802.11a/b/g radios use one stream
 * each way.
 */
public class MimoDefinition {

    public static final MimoDefinition ABG = new MimoDefinition(1, 1);

    /** No usable information; isValid() is false. */
    public static final MimoDefinition UNKNOWN = new MimoDefinition(0, 0);

    private final int spatialStreamsTx;
    private final int spatialStreamsRx;

    public MimoDefinition(int spatialStreamsTx, int spatialStreamsRx) {
        this.spatialStreamsTx = spatialStreamsTx;
        this.spatialStreamsRx = spatialStreamsRx;
    }

    public int getSpatialStreamsTx() {
        return spatialStreamsTx;
    }

    public int getSpatialStreamsRx() {
        return spatialStreamsRx;
    }

    /**
     * True when both directions have at least one stream.
     */
    public boolean isValid() {
        return spatialStreamsTx > 0 && spatialStreamsRx > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MimoDefinition)) return false;
        MimoDefinition other = (MimoDefinition) obj;
        return spatialStreamsTx == other.spatialStreamsTx && spatialStreamsRx == other.spatialStreamsRx;
    }

    @Override
    public int hashCode() {
        return spatialStreamsTx * 31 + spatialStreamsRx;
    }

    @Override
    public String toString() {
        return spatialStreamsTx + "x" + spatialStreamsRx;
    }
}
