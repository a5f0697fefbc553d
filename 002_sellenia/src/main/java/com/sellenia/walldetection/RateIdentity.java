package com.sellenia.walldetection;

import java.util.Objects;

/**
 * Identifies a data rate: the channel conditions and the modulation used.
 */
public final class RateIdentity {

    private final ChannelParams channelParams;
    private final ModulationRate modulationRate;

    public RateIdentity(ChannelParams channelParams, ModulationRate modulationRate) {
        this.channelParams = channelParams;
        this.modulationRate = modulationRate;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RateIdentity && Objects.equals(channelParams, ((RateIdentity) obj).channelParams)
                && Objects.equals(modulationRate, ((RateIdentity) obj).modulationRate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelParams, modulationRate);
    }

    @Override
    public String toString() {
        return channelParams + " " + modulationRate;
    }
}
