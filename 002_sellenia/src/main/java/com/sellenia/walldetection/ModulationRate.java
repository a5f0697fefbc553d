package com.sellenia.walldetection;

import com.sellenia.wifi.phy.IEEE80211ModulationAndCodingScheme;

import java.util.Objects;

/**
 * A modulation and coding scheme used with a number of spatial streams.
 */
public final class ModulationRate {

    private final IEEE80211ModulationAndCodingScheme mcs;
    private final int spatialStreams;

    private ModulationRate(IEEE80211ModulationAndCodingScheme mcs, int spatialStreams) {
        this.mcs = mcs;
        this.spatialStreams = spatialStreams;
    }

    public static ModulationRate of(IEEE80211ModulationAndCodingScheme mcs, int spatialStreams) {
        return new ModulationRate(mcs, spatialStreams);
    }

    public int getSpatialStreams() {
        return spatialStreams;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ModulationRate && Objects.equals(mcs, ((ModulationRate) obj).mcs)
                && spatialStreams == ((ModulationRate) obj).spatialStreams;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mcs, spatialStreams);
    }

    @Override
    public String toString() {
        return mcs + "x" + spatialStreams;
    }
}
