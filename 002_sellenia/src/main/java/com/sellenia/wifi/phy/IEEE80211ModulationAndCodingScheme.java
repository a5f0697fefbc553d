package com.sellenia.wifi.phy;

import com.sellenia.wifi.ie.helper.GuardIntervalMode;

/**
 * The modulation and coding schemes of IEEE 802.11 with their PHY and their bit rate for one
 * spatial stream in a 20 MHz channel at the PHY's default guard interval.
 */
public enum IEEE80211ModulationAndCodingScheme {
    DSSS_1(IEEE80211PhyImplementation.DSSS, 1.0),
    DSSS_2(IEEE80211PhyImplementation.DSSS, 2.0),
    CCK_5_5(IEEE80211PhyImplementation.HR_DSSS, 5.5),
    CCK_11(IEEE80211PhyImplementation.HR_DSSS, 11.0),

    ERP_OFDM_6(IEEE80211PhyImplementation.ERP_OFDM, 6.0),
    ERP_OFDM_9(IEEE80211PhyImplementation.ERP_OFDM, 9.0),
    ERP_OFDM_12(IEEE80211PhyImplementation.ERP_OFDM, 12.0),
    ERP_OFDM_18(IEEE80211PhyImplementation.ERP_OFDM, 18.0),
    ERP_OFDM_24(IEEE80211PhyImplementation.ERP_OFDM, 24.0),
    ERP_OFDM_36(IEEE80211PhyImplementation.ERP_OFDM, 36.0),
    ERP_OFDM_48(IEEE80211PhyImplementation.ERP_OFDM, 48.0),
    ERP_OFDM_54(IEEE80211PhyImplementation.ERP_OFDM, 54.0),

    OFDM_6(IEEE80211PhyImplementation.OFDM, 6.0),
    OFDM_9(IEEE80211PhyImplementation.OFDM, 9.0),
    OFDM_12(IEEE80211PhyImplementation.OFDM, 12.0),
    OFDM_18(IEEE80211PhyImplementation.OFDM, 18.0),
    OFDM_24(IEEE80211PhyImplementation.OFDM, 24.0),
    OFDM_36(IEEE80211PhyImplementation.OFDM, 36.0),
    OFDM_48(IEEE80211PhyImplementation.OFDM, 48.0),
    OFDM_54(IEEE80211PhyImplementation.OFDM, 54.0),

    HT_MCS0(IEEE80211PhyImplementation.HT, 6.5),
    HT_MCS1(IEEE80211PhyImplementation.HT, 13.0),
    HT_MCS2(IEEE80211PhyImplementation.HT, 19.5),
    HT_MCS3(IEEE80211PhyImplementation.HT, 26.0),
    HT_MCS4(IEEE80211PhyImplementation.HT, 39.0),
    HT_MCS5(IEEE80211PhyImplementation.HT, 52.0),
    HT_MCS6(IEEE80211PhyImplementation.HT, 58.5),
    HT_MCS7(IEEE80211PhyImplementation.HT, 65.0),

    VHT_MCS0(IEEE80211PhyImplementation.VHT, 6.5),
    VHT_MCS1(IEEE80211PhyImplementation.VHT, 13.0),
    VHT_MCS2(IEEE80211PhyImplementation.VHT, 19.5),
    VHT_MCS3(IEEE80211PhyImplementation.VHT, 26.0),
    VHT_MCS4(IEEE80211PhyImplementation.VHT, 39.0),
    VHT_MCS5(IEEE80211PhyImplementation.VHT, 52.0),
    VHT_MCS6(IEEE80211PhyImplementation.VHT, 58.5),
    VHT_MCS7(IEEE80211PhyImplementation.VHT, 65.0),
    VHT_MCS8(IEEE80211PhyImplementation.VHT, 78.0),
    /** Not allowed for one stream at 20 MHz; the rate is that of the wider channels scaled down. */
    VHT_MCS9(IEEE80211PhyImplementation.VHT, 86.7),

    HE_MCS0(IEEE80211PhyImplementation.HE, 8.6),
    HE_MCS1(IEEE80211PhyImplementation.HE, 17.2),
    HE_MCS2(IEEE80211PhyImplementation.HE, 25.8),
    HE_MCS3(IEEE80211PhyImplementation.HE, 34.4),
    HE_MCS4(IEEE80211PhyImplementation.HE, 51.6),
    HE_MCS5(IEEE80211PhyImplementation.HE, 68.8),
    HE_MCS6(IEEE80211PhyImplementation.HE, 77.4),
    HE_MCS7(IEEE80211PhyImplementation.HE, 86.0),
    HE_MCS8(IEEE80211PhyImplementation.HE, 103.2),
    HE_MCS9(IEEE80211PhyImplementation.HE, 114.7),
    HE_MCS10(IEEE80211PhyImplementation.HE, 129.0),
    HE_MCS11(IEEE80211PhyImplementation.HE, 143.4);

    private final IEEE80211PhyImplementation phy;
    private final double bitRateMbps;

    IEEE80211ModulationAndCodingScheme(IEEE80211PhyImplementation phy, double bitRateMbps) {
        this.phy = phy;
        this.bitRateMbps = bitRateMbps;
    }

    public IEEE80211PhyImplementation getIEEE80211PhyImplementation() {
        return phy;
    }

    /**
     * The bit rate with the given guard interval. OFDM rates scale with the symbol time, e.g. HT
     * MCS7 is 65 Mbit/s with the 800 ns interval and 72.2 Mbit/s with the 400 ns one. UNDEFINED
     * (and DSSS) give the default rate.
     */
    public double getBitRateMbps(GuardIntervalMode guardIntervalMode) {
        if (!phy.isOFDM() || guardIntervalMode == null || guardIntervalMode == GuardIntervalMode.UNDEFINED) {
            return bitRateMbps;
        }
        double defaultSymbol = phy.getSymbolNanoseconds() + phy.getDefaultGuardIntervalNanoseconds();
        double symbol = phy.getSymbolNanoseconds() + guardIntervalMode.getNanoseconds();
        return bitRateMbps * defaultSymbol / symbol;
    }
}
