package com.sellenia.visualization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.SignalConversionFunctions;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.mimo.MimoDefinition;

import java.util.function.DoublePredicate;

/**
 * The rate tables of one adapter chipset, one setup per technology, with the identification of
 * the chipset for signal-strength normalization and the conversion function chosen for it.
 */
public class DataRateSettings {

    private final DataRateSetup[] setups;
    private final String chipsetName;
    private final DeviceIdentification deviceIdentification;
    private ConversionFunction conversionFunction;

    public DataRateSettings(DataRateSetup setup, String chipsetName) {
        this(new DataRateSetup[] { setup }, chipsetName, null);
    }

    public DataRateSettings(DataRateSetup[] setups, String chipsetName) {
        this(setups, chipsetName, null);
    }

    public DataRateSettings(DataRateSetup[] setups, String chipsetName,
            DeviceIdentification deviceIdentification) {
        this.setups = setups;
        this.chipsetName = chipsetName;
        this.deviceIdentification = deviceIdentification;
    }

    public DataRateSetup[] getSetups() {
        return setups;
    }

    public String getChipsetName() {
        return chipsetName;
    }

    public DeviceIdentification getDeviceIdentification() {
        return deviceIdentification;
    }

    /** The conversion function set for this chipset, null until one is set. */
    public ConversionFunction getConversionFunction() {
        return conversionFunction;
    }

    public void setConversionFunction(ConversionFunction conversionFunction) {
        this.conversionFunction = conversionFunction;
    }

    /**
     * @return the conversion function of the chipset for both frequency bands; null until one is
     *         set
     */
    public SignalConversionFunctions getConversionFunctions() {
        return conversionFunction != null ? new SignalConversionFunctions(conversionFunction) : null;
    }

    /**
     * @return one stream each way for an adapter with only legacy (a/b/g) data rate tables;
     *         unknown (not valid) for an 802.11n adapter, whose stream count the tables do not give
     */
    public MimoDefinition getMimoDefinition() {
        return hasSetupFor(WLAN_BAND.N) || hasSetupFor(WLAN_BAND.N_EXTENSION_CHANNEL)
                ? MimoDefinition.UNKNOWN : MimoDefinition.ABG;
    }

    /**
     * The widest channel the adapter uses with the technology: 40 MHz for 802.11n when the adapter
     * has a data rate table for the n extension channel, 20 MHz otherwise.
     */
    public ChannelBandwidth getMaxSupportedBandwidthFor(WlanBand technology) {
        if (technology == WlanBand.N && hasSetupFor(WLAN_BAND.N_EXTENSION_CHANNEL)) {
            return ChannelBandwidth.BW_40;
        }
        return ChannelBandwidth.BW_20;
    }

    /**
     * @return accepts a bit rate, in Mbit/s, that the adapter reaches: one not above the highest
     *         rate of its data rate tables
     */
    public DoublePredicate getRateFilter() {
        float highest = 0f;
        if (setups != null) {
            for (DataRateSetup setup : setups) {
                for (DataRate rate : setup.getDataRates()) {
                    highest = Math.max(highest, rate.getRate());
                }
            }
        }
        final float highestRate = highest;
        return bitRateMbps -> bitRateMbps <= highestRate;
    }

    private boolean hasSetupFor(WLAN_BAND technology) {
        if (setups != null) {
            for (DataRateSetup setup : setups) {
                if (setup.getTechnology() == technology) {
                    return true;
                }
            }
        }
        return false;
    }
}
