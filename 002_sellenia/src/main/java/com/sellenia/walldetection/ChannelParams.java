package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;

import java.util.Objects;

/**
 * The radio channel conditions of a data rate: technology, band, spatial streams, channel width
 * and the SNR the rate needs.
 */
public final class ChannelParams {

    private final WlanBand technology;
    private final FrequencyBand band;
    private final int spatialStreams;
    private final ChannelBandwidth bandwidth;
    private final double minSnrDb;

    private ChannelParams(WlanBand technology, FrequencyBand band, int spatialStreams, ChannelBandwidth bandwidth,
            double minSnrDb) {
        this.technology = technology;
        this.band = band;
        this.spatialStreams = spatialStreams;
        this.bandwidth = bandwidth;
        this.minSnrDb = minSnrDb;
    }

    public static ChannelParams create(WlanBand technology, FrequencyBand band, int spatialStreams,
            ChannelBandwidth bandwidth, double minSnrDb) {
        return new ChannelParams(technology, band, spatialStreams, bandwidth, minSnrDb);
    }

    public WlanBand getTechnology() {
        return technology;
    }

    public FrequencyBand getBand() {
        return band;
    }

    public int getSpatialStreams() {
        return spatialStreams;
    }

    public ChannelBandwidth getBandwidth() {
        return bandwidth;
    }

    public double getMinSnrDb() {
        return minSnrDb;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChannelParams)) {
            return false;
        }
        ChannelParams o = (ChannelParams) obj;
        return technology == o.technology && Objects.equals(band, o.band) && spatialStreams == o.spatialStreams
                && Objects.equals(bandwidth, o.bandwidth) && Double.compare(minSnrDb, o.minSnrDb) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(technology, band, spatialStreams, bandwidth, minSnrDb);
    }

    @Override
    public String toString() {
        return technology + "/" + band + "/" + spatialStreams + "ss/" + bandwidth + "/" + minSnrDb + "dB";
    }
}
