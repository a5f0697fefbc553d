package com.sellenia.walldetection;

/**
 * The access point and data rate a medium usage estimate is for.
 */
public final class PlacementKey {

    private final ApId apId;
    private final double bitRateMbps;

    public PlacementKey(ApId apId, double bitRateMbps) {
        this.apId = apId;
        this.bitRateMbps = bitRateMbps;
    }

    public ApId getApId() {
        return apId;
    }

    public double getBitRateMbps() {
        return bitRateMbps;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlacementKey)) {
            return false;
        }
        PlacementKey other = (PlacementKey) obj;
        return apId.equals(other.apId) && Double.compare(bitRateMbps, other.bitRateMbps) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * apId.hashCode() + Double.hashCode(bitRateMbps);
    }

    @Override
    public String toString() {
        return apId + "@" + bitRateMbps + "Mbps";
    }
}
