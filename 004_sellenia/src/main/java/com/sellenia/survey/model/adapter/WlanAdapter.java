/*
 * Models a WLAN adapter as a name plus data rate settings, where each setup ties one band to a
 * table of rates, sensitivities and minimum SNRs. Static constants give a generic adapter covering
 * A, B and G, and raw adapters for several band combinations, all built from the same factory
 * methods. supports and sensitivity map each setup's WLAN_BAND to WlanBand and scan the setups in
 * array order, so the first setup for a band wins. sensitivity then takes the slowest listed rate
 * that still reaches the requested one.
 */
package com.sellenia.survey.model.adapter;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.visualization.DataRate;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.WlanBand;

public class WlanAdapter implements WlanAdapterInfo {
    /**
     * The generic adapter has A, B and G setups but none for N, so sensitivity for N on it throws.
     */
    public static final WlanAdapter GENERIC_ADAPTER = new WlanAdapter(Messages.getString("WlanAdapter.Generic"), new DataRateSettings(genericDataRateSetups(), "no chip here", DeviceIdentification.GENERIC), false);
    static {
        // Static initializers run in textual order, so GENERIC_ADAPTER already exists here. The
        // setter changes the one settings object that every user of this constant shares.
        GENERIC_ADAPTER.getDataRateSettings().setConversionFunction(IdentityConversionFunction.INSTANCE);
    }
    /**
     * Every factory call builds new arrays, so no two raw adapters share a DataRateSetup or
     * DataRate instance.
     */
    public static final WlanAdapter RAW_ADAPTER = new WlanAdapter(Messages.getString("WlanAdapter.Raw"), new DataRateSettings(new DataRateSetup[]{createADataRateSetup(), createBDataRateSetup(), createGDataRateSetup(), createN24GHzDataRateSetup(), createN5GHzDataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    public static final WlanAdapter RAW_ADAPTER_A = new WlanAdapter(Messages.getString("WlanAdapter.RawInA"), new DataRateSettings(new DataRateSetup[]{createADataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    public static final WlanAdapter RAW_ADAPTER_BG = new WlanAdapter(Messages.getString("WlanAdapter.RawInBG"), new DataRateSettings(new DataRateSetup[]{createBDataRateSetup(), createGDataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    public static final WlanAdapter RAW_ADAPTER_5GHZ = new WlanAdapter(Messages.getString("WlanAdapter.RawInAN"), new DataRateSettings(new DataRateSetup[]{createADataRateSetup(), createN5GHzDataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    public static final WlanAdapter RAW_ADAPTER_2GHZ = new WlanAdapter(Messages.getString("WlanAdapter.RawInBGN"), new DataRateSettings(new DataRateSetup[]{createBDataRateSetup(), createGDataRateSetup(), createN24GHzDataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    public static final WlanAdapter RAW_ADAPTER_N = new WlanAdapter(Messages.getString("WlanAdapter.RawInN"), new DataRateSettings(new DataRateSetup[]{createN24GHzDataRateSetup(), createN5GHzDataRateSetup()}, "no chip here", DeviceIdentification.NULL_DEVICE), true);
    
    private final String name;
    private final DataRateSettings dataRateSettings;
    /**
     * True for the RAW_* constants and false for GENERIC_ADAPTER.
     */
    private final boolean isRawAdapter;

    public WlanAdapter(String name, DataRateSettings settings, boolean isRawAdapter) {
        this.name = name;
        this.dataRateSettings = settings;
        this.isRawAdapter = isRawAdapter;
    }

    public String getName() {
        return name;
    }

    public DataRateSettings getDataRateSettings() {
        return dataRateSettings;
    }

    @Override
    public String toString() {
        return name;
    }

    private static DataRateSetup[] genericDataRateSetups() {
        return new DataRateSetup[]{createADataRateSetup(), createBDataRateSetup(), createGDataRateSetup()};
    }

    private static DataRateSetup createN5GHzDataRateSetup() {
        // Unlike the other factories, this one passes no DeviceIdentification and uses the
        // four-argument constructor.
        return new DataRateSetup(26, 161, genericNDataRates(), WLAN_BAND.N);
    }

    private static DataRateSetup createN24GHzDataRateSetup() {
        return new DataRateSetup(1, 14, genericNDataRates(), WLAN_BAND.N, DeviceIdentification.NULL_DEVICE);
    }

    public static DataRateSetup createGDataRateSetup() {
        return new DataRateSetup(1, 14, genericGDataRates(), WLAN_BAND.G, DeviceIdentification.NULL_DEVICE);
    }

    public static DataRateSetup createBDataRateSetup() {
        return new DataRateSetup(1, 14, genericBDataRates(), WLAN_BAND.B, DeviceIdentification.NULL_DEVICE);
    }

    public static DataRateSetup createADataRateSetup() {
        return new DataRateSetup(26, 161, genericADataRates(), WLAN_BAND.A, DeviceIdentification.NULL_DEVICE);
    }

    /**
     * Arguments are rate, sensitivity and minimum SNR. The rates rise down the list, which
     * findSensitivity depends on: here a request for 36 yields -68.
     */
    private static DataRate[] genericNDataRates() {
        return new DataRate[]{dataRate(0.5f, -92, 4),
                dataRate(1, -89, 4),
                dataRate(3, -84, 4),
                dataRate(6, -81, 5),
                dataRate(9, -77, 5),
                dataRate(12, -76, 6),
                dataRate(18, -74, 7),
                dataRate(24, -73, 7),
                dataRate(36, -68, 9),
                dataRate(48, -65, 10),
                dataRate(54, -63, 11),
                dataRate(63, -58, 12),
                dataRate(65, -53, 13)};
    }

    private static DataRate[] genericADataRates() {
        return new DataRate[]{dataRate(6, -87, 8),
                dataRate(9, -87, 8),
                dataRate(12, -87, 10),
                dataRate(18, -87, 10),
                dataRate(24, -82, 10),
                dataRate(36, -79, 10),
                dataRate(48, -74, 10),
                dataRate(54, -72, 10)};
    }

    private static DataRate[] genericGDataRates() {
        return new DataRate[]{dataRate(1, -94, 4),
                dataRate(2, -91, 6),
                dataRate(5.5f, -87, 8),
                dataRate(6, -86, 8),
                dataRate(9, -86, 9),
                dataRate(11, -82, 10),
                dataRate(12, -86, 11),
                dataRate(18, -86, 11),
                dataRate(24, -84, 11),
                dataRate(36, -80, 11),
                dataRate(48, -75, 11),
                dataRate(54, -71, 11)};
    }

    private static DataRate[] genericBDataRates() {
        return new DataRate[]{dataRate(1, -94, 4),
                dataRate(2, -91, 6),
                dataRate(5.5f, -87, 8),
                dataRate(11, -82, 10)};
    }

    private static DataRate dataRate(float rate, int sensitivity, int minSnr) {
        return new DataRate(rate, sensitivity, minSnr);
    }

    /**
     * Returns on the first setup whose band matches. A setup whose technology has no mapping makes
     * asWlanBand throw before later setups are checked.
     */
    public boolean supports(WlanBand wlanBand) {
        DataRateSetup[] setups = dataRateSettings.getSetups();
        for (DataRateSetup each : setups) {
            WlanBand band = asWlanBand(each.getTechnology());
            if (wlanBand.equals(band)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The default branch covers any WLAN_BAND constant other than A, B, G and N.
     */
    private WlanBand asWlanBand(WLAN_BAND technology) {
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
                throw new IllegalArgumentException("Unsupported WLAN band: " + technology);
        }
    }

    /**
     * Example: RAW_ADAPTER_BG asked for 10 Mbps on G finds the G setup, and the first G rate of at
     * least 10 is 11, which gives -82. A band with no setup throws instead.
     */
    public int sensitivity(com.sellenia.wifi.DataRate dataRate, WlanBand wlanBand) {
        DataRateSetup[] setups = dataRateSettings.getSetups();
        for (DataRateSetup dataRateSetup : setups) {
            WlanBand band = asWlanBand(dataRateSetup.getTechnology());
            if (band.equals(wlanBand)) {
                return findSensitivity(dataRate, dataRateSetup.getDataRates());
            }
        }
        throw new IllegalArgumentException("Unsupported band: " + wlanBand);
    }

    private int findSensitivity(com.sellenia.wifi.DataRate minimumDataRate, DataRate[] dataRates) {
        for (DataRate each : dataRates) {
            // The scan returns the first entry whose rate reaches the request. Because the tables
            // rise, this is the lowest adequate rate: a B request for 6 skips 1, 2 and 5.5 and
            // returns -82 from the 11 entry.
            if (minimumDataRate.toMegabitsPerSecond() <= each.getRate()) {
                return each.getSensitivity();
            }
        }
        // Reached when the request exceeds the fastest entry, for example 60 against the A table,
        // whose top rate is 54.
        throw new IllegalArgumentException();
    }

    public boolean isRaw() {
        return isRawAdapter;
    }

}
