package com.sellenia.visualization.capacity;

import com.sellenia.visualization.WLAN_BAND;

/**
 * The modulation and coding schemes of IEEE 802.11 with their PHY bit rate: DSSS/CCK (b), OFDM
 * (a and g) and HT MCS 0-7 and 12-15 (n, 20 MHz and 40 MHz channels, long guard interval).
 */
public enum IEEE80211ModulationAndCodingScheme {
    B_DBPSK_1(WLAN_BAND.B, 1.0),
    B_DQPSK_2(WLAN_BAND.B, 2.0),
    B_CCK_5_5(WLAN_BAND.B, 5.5),
    B_CCK_11(WLAN_BAND.B, 11.0),

    A_BPSK_1_2(WLAN_BAND.A, 6.0),
    A_BPSK_3_4(WLAN_BAND.A, 9.0),
    A_QPSK_1_2(WLAN_BAND.A, 12.0),
    A_QPSK_3_4(WLAN_BAND.A, 18.0),
    A_16QAM_1_2(WLAN_BAND.A, 24.0),
    A_16QAM_3_4(WLAN_BAND.A, 36.0),
    A_64QAM_2_3(WLAN_BAND.A, 48.0),
    A_64QAM_3_4(WLAN_BAND.A, 54.0),

    G_BPSK_1_2(WLAN_BAND.G, 6.0),
    G_BPSK_3_4(WLAN_BAND.G, 9.0),
    G_QPSK_1_2(WLAN_BAND.G, 12.0),
    G_QPSK_3_4(WLAN_BAND.G, 18.0),
    G_16QAM_1_2(WLAN_BAND.G, 24.0),
    G_16QAM_3_4(WLAN_BAND.G, 36.0),
    G_64QAM_2_3(WLAN_BAND.G, 48.0),
    G_64QAM_3_4(WLAN_BAND.G, 54.0),

    N_MCS0(WLAN_BAND.N, 6.5),
    N_MCS1(WLAN_BAND.N, 13.0),
    N_MCS2(WLAN_BAND.N, 19.5),
    N_MCS3(WLAN_BAND.N, 26.0),
    N_MCS4(WLAN_BAND.N, 39.0),
    N_MCS5(WLAN_BAND.N, 52.0),
    N_MCS6(WLAN_BAND.N, 58.5),
    N_MCS7(WLAN_BAND.N, 65.0),
    N_MCS12(WLAN_BAND.N, 78.0),
    N_MCS13(WLAN_BAND.N, 104.0),
    N_MCS14(WLAN_BAND.N, 117.0),
    N_MCS15(WLAN_BAND.N, 130.0),
    N_40_MCS0(WLAN_BAND.N, 13.5),
    N_40_MCS1(WLAN_BAND.N, 27.0),
    N_40_MCS2(WLAN_BAND.N, 40.5),
    N_40_MCS3(WLAN_BAND.N, 54.0),
    N_40_MCS4(WLAN_BAND.N, 81.0),
    N_40_MCS5(WLAN_BAND.N, 108.0),
    N_40_MCS6(WLAN_BAND.N, 121.5),
    N_40_MCS7(WLAN_BAND.N, 135.0),
    N_40_MCS12(WLAN_BAND.N, 162.0),
    N_40_MCS13(WLAN_BAND.N, 216.0),
    N_40_MCS14(WLAN_BAND.N, 243.0),
    N_40_MCS15(WLAN_BAND.N, 270.0);

    private final WLAN_BAND technology;
    private final double bitRateMbps;

    private IEEE80211ModulationAndCodingScheme(WLAN_BAND technology, double bitRateMbps) {
        this.technology = technology;
        this.bitRateMbps = bitRateMbps;
    }

    public WLAN_BAND getTechnology() {
        return technology;
    }

    public double getBitRateMbps() {
        return bitRateMbps;
    }
}
