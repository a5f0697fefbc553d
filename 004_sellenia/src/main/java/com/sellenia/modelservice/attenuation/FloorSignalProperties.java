/*
 * Immutable pairing of a floor id with an attenuation value in dB per metre. The constructor sets
 * both once, and getters read them.
 */
package com.sellenia.modelservice.attenuation;

public class FloorSignalProperties {
    private final double attenuationInDbPerMeter;
    private final long
            floorId;

    public FloorSignalProperties(long floorId, double attenuationInDbPerMeter) {
        this.floorId=floorId;
        this.attenuationInDbPerMeter=attenuationInDbPerMeter;
    }

    public double getAttenuationInDbPerMeter() {
        return attenuationInDbPerMeter;
    }

    public long getFloorId() {
        return floorId;
    }
}
