package com.sellenia.visualization.capacity;

/**
 * MAC layer settings of the network used for capacity estimates. The defaults describe a plain
 * network: no RTS/CTS, no 802.11e QoS, no 802.11g protection (mixed mode), A-MPDU aggregation up
 * to 65535 bytes and no A-MSDU, and no user-defined bit error rate (NaN).
 */
public class IEEE80211MacParameters {

    public boolean b80211RTSCTS = false;
    public boolean b80211E_QoSEnabled = false;
    public boolean b80211GMixedMode = false;
    public int ieee80211N_FrameAggregation_AMPDU_sizeBytes = 65535;
    public int ieee80211N_FrameAggregation_AMSDU_sizeBytes = 0;
    /** Bit error rate given by the user, or NaN to use the one of the error model. */
    public double userDefinedBer = Double.NaN;

    public IEEE80211MacParameters() {
    }

    /** True when either A-MPDU or A-MSDU aggregation is in use. */
    public boolean isFrameAggregationOn() {
        return ieee80211N_FrameAggregation_AMPDU_sizeBytes > 0 || ieee80211N_FrameAggregation_AMSDU_sizeBytes > 0;
    }
}
