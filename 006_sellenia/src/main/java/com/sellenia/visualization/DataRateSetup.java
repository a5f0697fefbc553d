package com.sellenia.visualization;

import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * The data rates an adapter supports with one technology on a span of channels.
 */
public class DataRateSetup {

    /**
     * Setup of no technology and no rates, used where no setup applies instead of null.
     */
    public static final DataRateSetup NULL_DATA_RATE_SETUP =
        new DataRateSetup(0, 0, new DataRate[0], WLAN_BAND.UNKNOWN);

    private final int channelFrom;
    private final int channelTo;
    private final DataRate[] dataRates;
    private final WLAN_BAND technology;
    private final DeviceIdentification deviceIdentification;

    public DataRateSetup(int channelFrom, int channelTo, DataRate[] dataRates, WLAN_BAND technology) {
        this(channelFrom, channelTo, dataRates, technology, null);
    }

    public DataRateSetup(int channelFrom, int channelTo, DataRate[] dataRates, WLAN_BAND technology,
            DeviceIdentification deviceIdentification) {
        this.channelFrom = channelFrom;
        this.channelTo = channelTo;
        this.dataRates = dataRates;
        this.technology = technology;
        this.deviceIdentification = deviceIdentification;
    }

    /** First channel (inclusive) of this setup. */
    public int getChannelFrom() {
        return channelFrom;
    }

    /** Last channel (inclusive) of this setup. */
    public int getChannelTo() {
        return channelTo;
    }

    public DataRate[] getDataRates() {
        return dataRates;
    }

    public WLAN_BAND getTechnology() {
        return technology;
    }
}
