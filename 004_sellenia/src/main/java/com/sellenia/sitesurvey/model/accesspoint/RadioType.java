/*
 * An immutable description of a radio: WLAN band, antenna type, spatial stream count and whether
 * the band is chosen in software.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.wifi.WlanBand;

public class RadioType {

    private final WlanBand band;

    private final AntennaType antennaType;

    private final int spatialStreamCount;
    private final boolean swDefinableFrequencyBand;

    public RadioType(
            WlanBand band,
            AntennaType antennaType,
            int spatialStreamCount) {
        // The flag defaults to false.
        this(band, antennaType, spatialStreamCount, false);
    }

    /**
     * swDefinableFrequencyBand marks a radio whose frequency band is chosen in software, so it
     * may work in 2.4 GHz or 5 GHz.
     */
    public RadioType(
            WlanBand band,
            AntennaType antennaType,
            int spatialStreamCount,
            boolean swDefinableFrequencyBand) {
        this.band = band;
        this.antennaType = antennaType;
        this.spatialStreamCount = spatialStreamCount;
        this.swDefinableFrequencyBand = swDefinableFrequencyBand;
    }

    public RadioType(
            WlanBand band,
            AntennaType antennaType) {
        // With no stream count given, the count is set to 0.
        this(band, antennaType, 0);
    }

    public WlanBand getBand() {
        return band;
    }

    public AntennaType getAntennaType() {
        return antennaType;
    }

    public int getSpatialStreamCount() {
        return spatialStreamCount;
    }

    public boolean isSwDefinableFrequencyBand() {
        return swDefinableFrequencyBand;
    }

    @Override
    public int hashCode() {
        // XOR of the band hash, the antenna hash and the stream count. The software-band flag is
        // left out, the same as in equals.
        return band.hashCode() ^ antennaType.hashCode() ^ spatialStreamCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        RadioType that = (RadioType) obj;
        // Two types that differ only in the software-band flag are equal.
        return that.antennaType.equals(this.antennaType) && that.band.equals(this.band)
                && that.spatialStreamCount == this.spatialStreamCount;
    }
}
