package com.sellenia.visualization;

import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The WLAN adapter of a client device class: its name and its data rate settings (one data rate
 * table per technology and channel range, and the RSSI conversion of the adapter). The adapters of
 * the program ({@link com.sellenia.survey.model.adapter.WlanAdapter}) are WlanAdapterInfos.
 */
public interface WlanAdapterInfo {

    String getName();

    DataRateSettings getDataRateSettings();

    /**
     * @return the technologies the adapter has a data rate setup for; unmodifiable
     */
    default Set<WlanBand> getAdapterTechnologies() {
        Set<WlanBand> technologies = EnumSet.noneOf(WlanBand.class);
        DataRateSetup[] setups = getDataRateSettings().getSetups();
        if (setups != null) {
            for (DataRateSetup setup : setups) {
                WlanBand band = toWlanBand(setup.getTechnology());
                if (band.isKnown()) {
                    technologies.add(band);
                }
            }
        }
        return Collections.unmodifiableSet(technologies);
    }

    /**
     * @return the first setup of the technology whose channel range holds the channel, or null
     *         when the adapter has none
     */
    default DataRateSetup getDataRateSetup(WlanBand technology, int channel) {
        DataRateSetup[] setups = getDataRateSettings().getSetups();
        if (setups == null) {
            return null;
        }
        for (DataRateSetup setup : setups) {
            if (toWlanBand(setup.getTechnology()) == technology
                    && setup.getChannelFrom() <= channel && channel <= setup.getChannelTo()) {
                return setup;
            }
        }
        return null;
    }

    /**
     * The lowest sensitivity among the data rates of the technology on the channel, that is the
     * weakest signal at which the adapter still associates.
     *
     * @param normalized true to give the value converted with the adapter's RSSI conversion
     *            function, false for the raw value of the data rate table
     * @return the sensitivity in dBm, NaN when the adapter has no data rate for the technology
     *         on the channel
     */
    default double getMinSensitivity(WlanBand technology, int channel, boolean normalized) {
        DataRateSetup setup = getDataRateSetup(technology, channel);
        if (setup == null || setup.getDataRates() == null || setup.getDataRates().length == 0) {
            return Double.NaN;
        }
        int minSensitivity = Integer.MAX_VALUE;
        for (DataRate rate : setup.getDataRates()) {
            minSensitivity = Math.min(minSensitivity, rate.getSensitivity());
        }
        ConversionFunction conversion = getDataRateSettings().getConversionFunction();
        if (normalized && conversion != null) {
            Double converted = conversion.convert(minSensitivity);
            return converted != null ? converted.doubleValue() : Double.NaN;
        }
        return minSensitivity;
    }

    /**
     * @return the WlanBand of a data rate table's technology; UNKNOWN for the N extension
     *         channel and unknown technologies
     */
    static WlanBand toWlanBand(WLAN_BAND technology) {
        if (technology == null) {
            return WlanBand.UNKNOWN;
        }
        switch (technology) {
        case A:
            return WlanBand.A;
        case B:
            return WlanBand.B;
        case G:
            return WlanBand.G;
        case N:
            return WlanBand.N;
        default:
            return WlanBand.UNKNOWN;
        }
    }
}
